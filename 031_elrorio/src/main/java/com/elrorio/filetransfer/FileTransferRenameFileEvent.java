package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent {

	private final String oldFile;
	private final String newFile;
	private final String path;

	public FileTransferRenameFileEvent(final FileTransferClient client, final String oldFile, final String newFile, final String path) {
		super(client);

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

	@Override
	public void accept(final FileTransferListener listener) {
		listener.renameFile(this);
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append(strings[1]).append(oldFile).append('\'')
			.append(strings[0]).append(newFile).append('\'')
			.append(strings[2]).append(path).append('\'')
			.append('}');
		return buf.toString();
	}
	private static final String[] strings;
	// XOR-decodes an encoded toString fragment
	private static char[] stringToChars(String ss){
		char[] ca=ss.toCharArray();
		if(ca.length<2) ca[0]^=124;
		for(int i=0;i<ca.length;i++){
			int ni = i%5;
			switch(ni%5){
				case 0: ca[i]^=80;break;
				case 1: ca[i]^=87;break;
				case 2: ca[i]^=64;break;
                case 3: ca[i]^=61;break;
                default: ca[i]^=124;break;
			}
		}
		return ca;
	}
	private static String decode(char[] ca){
		StringBuilder sb = new StringBuilder();
		for(char c: ca){
			sb.append(c);
		}
		return sb.toString().intern();
	}
	static {
		String[] init = {
			decode(stringToChars("")),
			decode(stringToChars("")),
			decode(stringToChars("")),
		};
		strings = init;
	}
}
