package com.elrorio.inet.ftp;

/**
 * Event representing a client upload
 * @see FtpListener
 */
public class FtpUploadEvent extends FtpEvent {
	
    private final String filename;
	private final String path;
	private final String localPath;
	private final long size;
	private final long time;

	public FtpUploadEvent(Object source, String filename, String path, String localPath, long size, long time) {
		super(source);
		this.filename = filename;
		this.path = path;
		this.localPath = localPath;
		this.size = size;
		this.time = time;
	}

	public String getFilename() {
		return filename;
	}

	public String getPath() {
		return path;
	}

	public String getLocalPath() {
		return localPath;
	}

	public long getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}

	@Override
	public void accept(FtpListener listener) {
		if (listener != null) {
			listener.upload(this);
		}
	}
	
	private static final String[] labels = decodeLabels();
	
	// Labels come from two encoded texts, each decoded with its own key.
	private static String[] decodeLabels() {
		String[] input = new String[4];
		int bit = 0;
		bit = decodeChunks(input, bit, "", '\n', 69);
		decodeChunks(input, bit, "", '\u0002', 64);
		return input;
	}
	
	// Decodes length-prefixed chunks into input starting at bit and returns the next free slot.
	private static int decodeChunks(String[] input, int bit, String chars, char chunkLength, int key) {
		int length = chars.length();
		int lastIndex = -1;
		
		while (true) {
			lastIndex++;
			char[] letters = chars.substring(lastIndex, lastIndex + chunkLength).toCharArray();
			int spaces = 0;
			
			do {
				int mask;
				switch (spaces % 7) {
					case 0: mask = 41; break;
					case 1: mask = 108; break;
					case 2: mask = 7; break;
					case 3: mask = 18; break;
					case 4: mask = 1; break;
					case 5: mask = 6; break;
					default: mask = 26;
				}
				
				letters[spaces] = (char) (letters[spaces] ^ (key ^ mask));
				spaces++;
			} while (spaces < letters.length);
			
			input[bit++] = new String(letters).intern();
			
			if ((lastIndex += chunkLength) >= length) {
				return bit;
			}
			chunkLength = chars.charAt(lastIndex);
		}
	}
	
	@Override
	public String toString() {
		return ""
			+ labels[3]
			+ filename
			+ labels[2]
			+ size
			+ labels[0]
			+ time
			+ labels[1]
			+ path
			;
	}
}
