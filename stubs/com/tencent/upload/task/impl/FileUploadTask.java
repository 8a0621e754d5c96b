/*
 * Stand-in for the cloud storage SDK's FileUploadTask (com.tencent.upload.task.impl), which
 * cannot be had here. Copies the source file into the bucket folder at the cos path. It fails
 * (onUploadFailed) when no auth was set, when the source file is missing, or when the copy
 * fails. remotePath, token and insertOnly are accepted and not used: the folder bucket needs none.
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUploadTask implements ITask {

	private static final int ERROR_NO_AUTH = -1;
	private static final int ERROR_NO_SOURCE = -2;
	private static final int ERROR_IO = -3;

	private final String srcPath;
	private final String cosPath;
	private final IUploadTaskListener listener;
	private String auth = "";

	public FileUploadTask(String remotePath, String srcPath, String cosPath, String token,
			boolean insertOnly, IUploadTaskListener listener) {
		this.srcPath = srcPath;
		this.cosPath = cosPath;
		this.listener = listener;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	@Override
	public void send(File bucketDir) {
		if (auth == null || auth.length() == 0) {
			fail(ERROR_NO_AUTH, "no auth");
			return;
		}
		File src = new File(srcPath);
		if (!src.isFile()) {
			fail(ERROR_NO_SOURCE, "no file " + srcPath);
			return;
		}
		listener.onUploadStateChange(TaskState.SENDING);
		File dst = new File(bucketDir, cosPath);
		try {
			dst.getParentFile().mkdirs();
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			fail(ERROR_IO, e.getMessage());
			return;
		}
		listener.onUploadProgress(src.length(), src.length());
		listener.onUploadStateChange(TaskState.SUCCEED);
		listener.onUploadSucceed(new FileInfo(cosPath, dst.toURI().toString()));
	}

	private void fail(int errorCode, String msg) {
		listener.onUploadStateChange(TaskState.FAILED);
		listener.onUploadFailed(errorCode, msg);
	}
}
