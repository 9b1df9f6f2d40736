package com.elrorio.filetransfer;

import java.util.Comparator;
import java.util.Date;

public class FileTransferRemoteFile {

	public interface Filter {
		boolean accept(FileTransferRemoteFile fileTransferRemoteFile);
	}
	
	public static final Filter FILE_FILTER = 
		new Filter() {			
			public boolean accept(FileTransferRemoteFile fileTransferRemoteFile) {
				return !fileTransferRemoteFile.isDirectory();
			}
		};
		
	public static final Filter DIRECTORY_FILTER = 
		new Filter() {
			public boolean accept(FileTransferRemoteFile fileTransferRemoteFile) {
				return fileTransferRemoteFile.isDirectory();
			}
		};

		
	private String filename;
	private String linkTarget;
	private boolean directory;
	private boolean link;
	private long filesize;
	private Date fileDate;
	private boolean readable;
	private boolean writable;
	private boolean yearSet;
	
	public FileTransferRemoteFile(String filename, String linkTarget, 
								  boolean directory, boolean link, long filesize, 
								  Date fileDate, boolean readable, 
								  boolean writable, boolean yearSet) {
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
	
	
	public FileTransferRemoteFile(String filename, String linkTarget, 
 								  boolean directory, boolean link, long filesize, 
 								  Date fileDate, boolean readable, 
 								  boolean writable) {
 		this(filename, linkTarget, directory, link, filesize, fileDate, readable, writable, false);
 	}

	public FileTransferRemoteFile() {
		this(null, null, false, false, 0, null, true, true, false);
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

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public Date getFileDate() {
		return fileDate;
	}

	public void setFileDate(Date fileDate) {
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
	
	public boolean isHidden() {
		return this.filename.startsWith("");
	}

	public boolean getIsYearSet() {
		return yearSet;
	}

	public void setIsYearSet(boolean yearSet) {
		this.yearSet = yearSet;
	}
	
	public String toString() {
		return labels[4] + filename + '\''
		        + labels[6] + linkTarget + '\''
		        + labels[3] + directory
		        + labels[1] + link
		        + labels[8] + filesize
		        + labels[2] + fileDate
		        + labels[5] + readable
		        + labels[7] + writable
		        + labels[0] + yearSet
		        + '}';
	}
	

	private static final String[] labels;

	// Decodes two packed blocks of length-prefixed, XOR-encoded parts.
	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int seed = 50;
		int partLength = 10;
		int index = -1;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int key;
				switch (position % 7) {
				    case 0: key = 11; break;
				    case 1: key = 127; break;
				    case 2: key = 110; break;
				    case 3: key = 93; break;
				    case 4: key = 78; break;
				    case 5: key = 35; break;
				    default: key = 124;
				}
				chars[position] = (char) (chars[position] ^ (seed ^ key));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < packed.length()) {
				partLength = packed.charAt(index);
			} else if (!lastBlock) {
				packed = "";
				seed = 121;
				partLength = 11;
				index = -1;
				lastBlock = true;
			} else {
				break;
			}
		}
		labels = decoded;
	}
			
	public static class NaturalComparator implements Comparator<FileTransferRemoteFile> {

		public int compare(FileTransferRemoteFile fileTransferRemoteFile, FileTransferRemoteFile otherFileTransferRemoteFile) {
			if (fileTransferRemoteFile.directory && !otherFileTransferRemoteFile.directory) {
				return -1;
			} else if (otherFileTransferRemoteFile.directory && !fileTransferRemoteFile.directory) {
				return 1;
			} else {		
				return fileTransferRemoteFile.filename.compareTo(otherFileTransferRemoteFile.filename);
			}
		}
	
	}
	
}
