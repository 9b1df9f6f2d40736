package com.elrorio.filetransfer;

public class FileTransferProgressEvent extends FileTransferEvent 
{
	public static final int UPLOAD = 0;
	public static final int DOWNLOAD = 1;
	
	private final long bytes;
	private final long totalBytes;
	private final long readBytes;
	private final String filename;
	private final String localFilePath;
	private final String absolutePath;
	private final int mode;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[7];
		int count = unpack("", '\u0011', 87, strings, 0);
		unpack("", '\f', 110, strings, count);
		STRINGS = strings;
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
				return 11;
			case 1:
				return 65;
			case 2:
				return 76;
			case 3:
				return 30;
			case 4:
				return 58;
			case 5:
				return 6;
			default:
				return 38;
		}
	}

	public FileTransferProgressEvent(FileTransfer ft, String nf, String nf1, String nf2, int mode, long bytes, long readBytes, long totalBytes) {
		super(ft);
		this.filename = nf;
		this.absolutePath = nf1;
		this.localFilePath = nf2;
		this.mode = mode;
		this.bytes = bytes;
		this.readBytes = readBytes;
		this.totalBytes = totalBytes;
	}

	public FileTransferProgressEvent(FileTransfer ft, String nf, String nf1, int mode, long bytes, long totalBytes) 
	{
		this(ft, nf, nf1, "", mode, bytes, 0, totalBytes);
	}

	public FileTransferProgressEvent(FileTransfer ft, String nf, String nf1, int mode, long bytes, long readBytes, long totalBytes) 
	{
		this(ft, nf, nf1, "", mode, bytes, readBytes, totalBytes);
	}
	
	public long getBytes() {
		return bytes;
	}
	
	public long getTotalBytes() {
		return totalBytes;
	}

	public long getReadBytes() {
		return readBytes;
	}	
	
	public String getFilename() {
		return filename;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public int getMode() {
		return mode;
	}
	
	public void accept(FileTransferListener lsnr) {
		lsnr.progress(this);
	}
	
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] strings = STRINGS;
        sb.append(strings[6]).append(bytes);
        sb.append(strings[2]).append(totalBytes);
        sb.append(strings[3]).append(readBytes);
        sb.append(strings[5]).append(filename).append('\'');
        sb.append(strings[0]).append(localFilePath).append('\'');
        sb.append(strings[4]).append(absolutePath).append('\'');
        sb.append(strings[1]).append(mode);
        sb.append('}');
        return sb.toString();
    }
}
