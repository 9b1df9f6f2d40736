package com.elrorio.inet.ftp;

/**
 * Thread used by Fxp to issue a command for the file on the source server.
 */
public class FxpRetr extends Thread {
	
	private Fxp fxp;
	private Ftp source;
	private Ftp destination;
	private String path;
	
	public FxpRetr(Fxp fxp, Ftp source, Ftp destination, String path) {
		this.fxp = fxp;
		this.source = source;
		this.destination = destination;
		this.path = path;
	}
	
	@Override
	public void run() {
		try {
			source.issueCommand(commandPrefix + path);
		} catch (Exception e) {
			fxp.fireFxpFailed(source, destination, path, e);
		}
	}
	
	private static final String commandPrefix;
	
	static { 
		char[] val = "".toCharArray();
		int key = 53;
		int o = 0;
		do {
			val[o] = (char) (val[o] ^ (key ^ (o % 7 == 1 ? 27 : o % 7 == 2 ? 17 : o % 7 == 3 ? 85 : o % 7 == 4 ? 10 : o % 7 == 5 ? 73 : o % 7 == 6 ? 96 : 127)));
			o++;
		} while (o < val.length);
		commandPrefix = (new String(val)).intern();
	}
}
