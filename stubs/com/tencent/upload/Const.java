/*
 * Stand-in for the cloud storage SDK's Const (com.tencent.upload), which cannot be had here.
 * Only the file type the app names.
 */
package com.tencent.upload;

public class Const {

	public enum FileType {
		File
	}
}
