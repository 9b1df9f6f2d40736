package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent 
	extends FileTransferEvent{

	private static final long serialVersionUID = -8169352824456267023L;

	private final String oldFile;
	private final String newFile;
	private final String path;
	
	public FileTransferRenameFileEvent(FileTransfer fileTransfer, String oldFile,
			String newFile, String path) {
		super(fileTransfer);
		
		this.oldFile = oldFile;
		this.newFile = newFile;
		this.path = path;
	}

	public String getOldFile() {
		return oldFile;
	}

	public String getNewFile() {
		return newFile;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Invokes the <code>renameFile</code> method on the 
	 * <code>EventListener</code> interface for <code>listener</code>.
	 * 
	 * @param listener the listener to invoke the method on.
	 */	
	public void accept(FileTransferListener listener) {
		listener.renameFile(this);
	}
	
	public String toString() {
		return labels[0] + oldFile + '\''
		        + labels[1] + newFile + '\''
		        + labels[2] + path + '\''
		        + '}';
	}
	

	private static final String[] labels;

	// Decodes a packed block of length-prefixed, XOR-encoded parts.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int partLength = 38;
		int index = -1;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int key;
				switch (position % 7) {
				    case 0: key = 104; break;
				    case 1: key = 117; break;
				    case 2: key = 26; break;
				    case 3: key = 45; break;
				    case 4: key = 71; break;
				    case 5: key = 27; break;
				    default: key = 72;
				}
				chars[position] = (char) (chars[position] ^ (8 ^ key));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < packed.length()) {
				partLength = packed.charAt(index);
			} else {
				break;
			}
		}
		labels = decoded;
	}
	

}
