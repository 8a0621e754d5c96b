/*
 * Stand-in for the cloud storage SDK's IUploadTaskListener (com.tencent.upload.task), which
 * cannot be had here.
 */
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

public interface IUploadTaskListener {

	void onUploadStateChange(ITask.TaskState state);

	void onUploadProgress(long totalSize, long sendSize);

	void onUploadSucceed(FileInfo result);

	void onUploadFailed(int errorCode, String msg);
}
