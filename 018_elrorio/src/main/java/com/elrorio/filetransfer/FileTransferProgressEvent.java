package com.elrorio.filetransfer;

public class FileTransferProgressEvent extends FileTransferEvent {

	public static final int MODE_UPLOAD = 0;
	public static final int MODE_DOWNLOAD = 1;

	private final String filename;
	private final String absolutePath;
	private final String localFilePath;
	private final int mode;
	private final long bytes;
	private final long totalBytes;
	private final long readBytes;

	public FileTransferProgressEvent(FileTransfer source, String filename, 
						  String absolutePath, int mode,
						  long bytes, long totalBytes) {
		this(source, filename, absolutePath, mode, bytes, 0, totalBytes);
	}
	
	public FileTransferProgressEvent(FileTransfer source, String filename, 
			  String absolutePath, int mode,
			  long bytes, long readBytes, long totalBytes) {
		this(source, filename, absolutePath, "", mode, bytes, readBytes, totalBytes);
	}

	public FileTransferProgressEvent(FileTransfer source, String filename, 
			  String filePath, String localFilePath,
			  int mode, long bytes, long readBytes, long totalBytes) {
		super(source);
		this.filename = filename;
		this.absolutePath = filePath;
		this.localFilePath = localFilePath;
		this.mode = mode;
		this.bytes = bytes;
		this.readBytes = readBytes;
		this.totalBytes = totalBytes;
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

	@Override
	public void accept(FileTransferListener listener) {
		listener.progress(this);
	}

	@Override
	public String toString() {
		return new StringBuilder().
				append(STRINGS[0]).append(bytes).
				append(STRINGS[1]).append(totalBytes).
				append(STRINGS[6]).append(readBytes).
				append(STRINGS[3]).append(filename).append('\'').
				append(STRINGS[5]).append(localFilePath).append('\'').
				append(STRINGS[4]).append(absolutePath).append('\'').
				append(STRINGS[2]).append(mode).		
			append('}').toString();
	}
	
	private static final String[] STRINGS;
	static {
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '!';
		int position = -1;
		outer: while (true) {
			int key = 73;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int section = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (section) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							break;
						}
						STRINGS = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunkLength = '\u0011';
						position = -1;
						break;
				}
				// the second section is decoded with another key
				key = 118;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				section = 0;
			}
		}
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 120;
		return chars;
	}

	private static String decode(int key, char[] str) {
		for (int i = 0, len = str.length; i < len; i++) {
			char k = str[i];
				switch (i % 7) {
					case 0 : k ^= key ^ 62;
					break;
					case 1 : k ^= key ^ 105;
					break;
					case 2 : k ^= key ^ 9;
					break;
					case 3 : k ^= key ^ 56;
					break;
					case 4 : k ^= key ^ 86;
					break;
					case 5 : k ^= key ^ 53;
					break;
					default : k ^= key ^ 120;
				}
			str[i] = k;
		}
		return new String(str).intern();
	}

}
