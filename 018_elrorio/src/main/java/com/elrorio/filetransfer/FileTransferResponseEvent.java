package com.elrorio.filetransfer;

public class FileTransferResponseEvent extends FileTransferEvent {

	private final String response;

	public FileTransferResponseEvent(FileTransfer source, String response) {
		super(source);
		this.response = response;
	}

	public String getResponse() { return response; }

	@Override
	public void accept(FileTransferListener target) { target.responseReceived(this); }

	@Override
	public String toString() { return new StringBuilder().append(label).append(response).append('\'').append('}').toString(); }
	
	private static final String label = decode(83, toChars(""));

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 58;
		return chars;
	}

	private static String decode(int key, char[] str) {
		for (int i = 0, len = str.length; i < len; i++) {
			char k = str[i];
			switch (i % 7) {
			case 0:
				k ^= key ^ 79;
				break;
			case 1:
				k ^= key ^ 84;
				break;
			case 2:
				k ^= key ^ 35;
				break;
			case 3:
				k ^= key ^ 30;
				break;
			case 4:
				k ^= key ^ 37;
				break;
			case 5:
				k ^= key ^ 59;
				break;
			default:
				k ^= key ^ 58;
			}
			str[i] = k;
		}
		return new String(str).intern();
	}

}
