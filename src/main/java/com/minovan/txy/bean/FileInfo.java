/*
 * Plain public fields describing one file or folder entry, with no methods.
 */
package com.minovan.txy.bean;

public class FileInfo {
	public String fileName;
	public String filePath;
	public long fileSize;
	public long ModifiedDate;
	public boolean Selected;
	public boolean IsDir;
	public boolean isHidden;
	public boolean canRead;
	public boolean canWrite;
	public int Count;
	public long dbId;
}
