package com.elrorio.inet.ftp;

/**
 * Event representing a ftp file rename
 * @see FtpListener
 */
public class FtpRenameFileEvent extends FtpEvent {

	private String oldName;
	private String newName;
	private String path;
	
	public FtpRenameFileEvent(Object source, String oldName, String newName, String path) {
		super(source);
		this.oldName = oldName;
		this.newName = newName;
		this.path = path;
	}
	
	@Override
	public void accept(FtpListener listener) {
		if (listener != null) {
			listener.renameFile(this);
		}
	}
	
	public String getPath() {
		return path;
	}

	public String getOldName() {
		return oldName;
	}
	
	public String getNewName() {
		return newName;
	}
	
	private static final String[] labels = decodeLabels();

	// The encoded text holds length-prefixed chunks; the first chunk has a fixed length.
	private static String[] decodeLabels() {
		String s = "";
		int count = "".length();
		String[] chunks = new String[3];
		int offset = 0;
		char chunkLength = '\r';
		int k = -1;
		while (true) {
			k++;
			char[] curr = s.substring(k, k + chunkLength).toCharArray();
			int key = 7;
			int keyMask = 0;
			do {
				int mapMask;
				switch (keyMask % 7) {
					case 0:
						mapMask = 21;
						break;
					case 1:
						mapMask = 44;
						break;
					case 2:
						mapMask = 51;
						break;
					case 3:
						mapMask = 53;
						break;
					case 4:
						mapMask = 122;
						break;
					case 5:
						mapMask = 94;
						break;
					default:
						mapMask = 77;
				}
				curr[keyMask] = (char) (curr[keyMask] ^ (key ^ mapMask));
				keyMask++;
			} while (keyMask < curr.length);

			chunks[offset++] = new String(curr).intern();
			if ((k += chunkLength) >= count) {
				return chunks;
			}
			chunkLength = s.charAt(k);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		return sb
			.append(labels[0]).append(oldName)
			.append(labels[1]).append(newName)
			.append(labels[2]).append(path)
			.toString();
	}
}
