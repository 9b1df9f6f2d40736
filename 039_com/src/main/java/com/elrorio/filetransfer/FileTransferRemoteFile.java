package com.elrorio.filetransfer;

import java.util.Comparator;
import java.util.Date;

public class FileTransferRemoteFile 
{
	private String filename;
	private String linkTarget;
	private boolean directory;
	private boolean link;
	private long filesize;
	private Date fileDate;
	private boolean readable;
	private boolean writable;
	private boolean yearSet;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[9];
		int count = unpack("", '\f', 9, strings, 0);
		unpack("", '\u0007', 81, strings, count);
		STRINGS = strings;
	}

	public static final Filter FILE_FILTER = new Filter(){
		public boolean accept(FileTransferRemoteFile rf){
			return !rf.isDirectory();
		}
	};

	public static final Filter DIRECTORY_FILTER = new Filter(){
		public boolean accept(FileTransferRemoteFile rf){
			return rf.isDirectory();
		}
	};

	public interface Filter {
		boolean accept(FileTransferRemoteFile rf);
	}

	// Decodes length-prefixed, XOR-masked chunks of the packed text into out, starting at index.
	private static int unpack(String packed, int length, int key, String[] out, int index) {
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ salt(j)));
				j++;
			} while (j < chars.length);
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int salt(int index) {
		switch (index % 7) {
			case 0:
				return 51;
			case 1:
				return 101;
			case 2:
				return 10;
			case 3:
				return 80;
			case 4:
				return 75;
			case 5:
				return 94;
			default:
				return 2;
		}
	}
	
	public FileTransferRemoteFile(String filename, String linkTarget, boolean directory, boolean link, long filesize, Date fileDate, 
			boolean readable, boolean writable, boolean yearSet) 
	{
		this.filename = filename;
		this.linkTarget = linkTarget;
		this.directory = directory;
		this.link = link;
		this.filesize = filesize;
		this.fileDate = fileDate;
		this.readable = readable;
		this.writable = writable;
		this.yearSet = yearSet;
	}	
	
	public FileTransferRemoteFile(String filename, String linkTarget, boolean directory, boolean link, long filesize, Date fileDate, 
		boolean readable, boolean writable) 
	{
		this(filename, linkTarget, directory, link, filesize, fileDate, readable, writable, false);
	}

	public FileTransferRemoteFile() 
	{
		this(null, null, false, false, 0, null, true, true);
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getLinkTarget() {
		return linkTarget;
	}

	public void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}

	public long getFilesize() 
	{
		return filesize;
	}

	public void setFilesize(long filesize) 
	{
		this.filesize = filesize;
	}

	public Date getFileDate() 
	{
		return fileDate;
	}

	public void setFileDate(Date fileDate) 
	{
		this.fileDate = fileDate;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public boolean isHidden()
	{
		return filename.startsWith("");
	}
	
	public boolean getIsYearSet()
	{
		return yearSet;
	}
	
	public void setIsYearSet(boolean yearSet)
	{
		this.yearSet = yearSet;
	}
	
    public String toString() 
    {
        StringBuilder sb = new StringBuilder();
        String[] strings = STRINGS;
        sb.append(strings[6]).append(filename).append('\'');
        sb.append(strings[8]).append(linkTarget).append('\'');
        sb.append(strings[0]).append(directory);
        sb.append(strings[7]).append(link);
        sb.append(strings[5]).append(filesize);
        sb.append(strings[1]).append(fileDate);
        sb.append(strings[2]).append(readable);
        sb.append(strings[4]).append(writable);
        sb.append(strings[3]).append(yearSet);
        sb.append('}');
        return sb.toString();
    }    
    
    public static class NaturalComparator implements Comparator<FileTransferRemoteFile>
	{
		public int compare(FileTransferRemoteFile o1, FileTransferRemoteFile o2) 
		{
			if (o1.directory && !o2.directory) return -1;
			if (o2.directory && !o1.directory) return 1;
			return o1.filename.compareTo(o2.filename);
		}
	}
}
