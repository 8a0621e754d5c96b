/*
 * Stand-in for the cloud storage SDK's FileInfo (com.tencent.upload.task.data), which cannot be
 * had here: where an uploaded file went.
 */
package com.tencent.upload.task.data;

public class FileInfo {

	/** The path inside the bucket. */
	public final String fileId;
	/** Where the file can be read, here a file: URL on this machine. */
	public final String url;

	public FileInfo(String fileId, String url) {
		this.fileId = fileId;
		this.url = url;
	}

	@Override
	public String toString() {
		return "FileInfo[fileId=" + fileId + ", url=" + url + "]";
	}
}
