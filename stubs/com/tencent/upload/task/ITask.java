/*
 * Stand-in for the cloud storage SDK's ITask (com.tencent.upload.task), which cannot be had
 * here: a job UploadManager runs against the folder standing for the bucket.
 */
package com.tencent.upload.task;

import java.io.File;

public interface ITask {

	enum TaskState {
		SENDING, SUCCEED, FAILED
	}

	void send(File bucketDir);
}
