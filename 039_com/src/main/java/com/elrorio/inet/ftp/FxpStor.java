package com.elrorio.inet.ftp;

/**
 * Thread used by Fxp to issue a command for the file on the destination server.
 */
public class FxpStor extends Thread {

	private Fxp fxp;
	private Ftp source;
	private Ftp destination;
	private String path;

	public FxpStor(Fxp fxp, Ftp source, Ftp destination, String path) {
		this.fxp = fxp;
		this.source = source;
		this.destination = destination;
		this.path = path;
	}
	
	@Override
	public void run() {
		try {
			destination.issueCommand(commandPrefix + path);
		} catch (Exception e) {
			fxp.fireFxpFailed(source, destination, path, e);
		}
	}

	private static final String commandPrefix;
	
	static {
		char[] val = "".toCharArray();
		int key = 1;
		int o = 0;
		do {
			val[o] = (char) (val[o] ^ (key ^ (o % 7 == 1 ? 116 : o % 7 == 2 ? 99 : o % 7 == 3 ? 14 : o % 7 == 4 ? 104 : o % 7 == 5 ? 92 : o % 7 == 6 ? 59 : 66)));
			o++;
		} while (o < val.length);
		commandPrefix = (new String(val)).intern();
	}
}
