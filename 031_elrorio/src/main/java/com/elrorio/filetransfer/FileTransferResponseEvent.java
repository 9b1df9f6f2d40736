package com.elrorio.filetransfer;

public class FileTransferResponseEvent extends FileTransferEvent {

	private final String response;

	public FileTransferResponseEvent(final FileTransferClient client, final String response) {
		super(client);
		this.response = response;
	}

	public String getResponse() {
		return response;
	}

	@Override
	public void accept(final FileTransferListener listener) {
		listener.responseReceived(this);
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append(text).append(response).append('\'').append('}');
		return buf.toString();
	}
	private static final String text;
	// XOR-decodes an encoded toString fragment
	private static char[] stringToChars(String ss){
		char[] ca=ss.toCharArray();
		if(ca.length<2) ca[0]^=39;
		for(int i=0;i<ca.length;i++){
			int ni = i%5;
			switch(ni%5){
				case 0: ca[i]^=1;break;
				case 1: ca[i]^=61;break;
				case 2: ca[i]^=18;break;
                case 3: ca[i]^=103;break;
                default: ca[i]^=39;break;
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
		String init = 
				decode(stringToChars(""));
		text = init;
	}
}
