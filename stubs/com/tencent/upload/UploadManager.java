/*
 * Stand-in for the cloud storage SDK's UploadManager (com.tencent.upload), which cannot be had
 * here. The cloud is a folder on this machine: each bucket is a folder named after it under
 * the root given by the system property "cloudstore.dir", by default <app files dir>/cloudstore.
 * A task runs at once on the caller's thread and has told its listener the outcome when
 * upload() returns. The file type and persistence id are accepted and not used.
 */
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;

import java.io.File;

public class UploadManager {

	public static final String ROOT_PROPERTY = "cloudstore.dir";

	private final File bucketDir;

	public UploadManager(Context context, String bucket, Const.FileType fileType, String persistenceId) {
		String root = System.getProperty(ROOT_PROPERTY);
		File rootDir = root != null ? new File(root) : new File(context.getFilesDir(), "cloudstore");
		bucketDir = new File(rootDir, bucket);
	}

	/** Runs the task; true when it was run. */
	public boolean upload(ITask task) {
		task.send(bucketDir);
		return true;
	}
}
