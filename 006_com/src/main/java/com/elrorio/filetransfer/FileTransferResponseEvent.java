package com.elrorio.filetransfer;

public class FileTransferResponseEvent 
	extends FileTransferEvent {
	
	private static final long serialVersionUID = 938530173929172096L;

	private final String response;
	
	public FileTransferResponseEvent(FileTransfer fileTransfer, String response) {
		super(fileTransfer);
		
		this.response = response;
	}
	
	public String getResponse() {
		return response;
	}

	/**
	 * Invokes the <code>responseReceived</code> method on the
	 * <code>EventListener</code> interface for <code>listener</code>.
	 *
	 * @param listener the listener to invoke the method on.
	 */
	public void accept(FileTransferListener listener) {
		listener.responseReceived(this);
	}
	
	public String toString() {
		return prefix + response + '\'' + '}';
	}
	

	private static final String prefix;

	// Decodes the XOR-encoded prefix.
	static {
		char[] chars = "".toCharArray();
		int position = 0;
		do {
			int key;
			switch (position % 7) {
			    case 0: key = 100; break;
			    case 1: key = 55; break;
			    case 2: key = 110; break;
			    case 3: key = 71; break;
			    case 4: key = 81; break;
			    case 5: key = 98; break;
			    default: key = 113;
			}
			chars[position] = (char) (chars[position] ^ (10 ^ key));
			position++;
		} while (position < chars.length);
		prefix = new String(chars).intern();
	}

}
