package com.elrorio.inet.ftp;

import com.elrorio.util.DefaultFileMatcherFactory;
import com.elrorio.util.FileMatcher;
import com.elrorio.util.FileMatcherFactory;
import com.elrorio.util.StringUtils;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Ftp-to-ftp file transfer implementation
 */
public class Fxp {
	
    private static final FileMatcherFactory matcherFactory = new DefaultFileMatcherFactory();
	
	private Vector listeners = new Vector();
	
	public Fxp() {}
	
	public void addFxpListener(FxpListener l) {
		synchronized(this) {
			Vector newListeners = (Vector) listeners.clone();
			newListeners.addElement(l);
			listeners = newListeners;
		}
	}
	
	public void removeFxpListener(FxpListener l) {
		if (!listeners.contains(l)) {
			return; 
		}
		
		synchronized(this) {
			Vector newListeners = (Vector) listeners.clone();
			newListeners.removeElement(l);
			listeners = newListeners;		
		}
	}
	
	private void connectBoth(Ftp a, Ftp b) throws FtpException {
		try {
			if (!a.isConnected()) {
				a.connect();
			}
		} catch (FtpException e) {
			throw unwrap(e);
		}
		
		try {
			if (!b.isConnected()) {
				b.connect();
			}
		} catch (FtpException e) {
			throw unwrap(e);
		}
	}
	
	/**
	 * Transfers a directory on the source ftp server to the destination server.
	 * If the directory does not yet exist on the down-stream server, it will
	 * be created.
	 * 
	 * @param upstream The source Ftp session.
	 * @param downstream The destination Ftp session.
	 * @param dir The directory to be transferred.  
	 */
	public void transferDir(Ftp upstream, Ftp downstream, String dir) throws FtpException {
		
		connectBoth(upstream, downstream);
		
        int[] flags = FtpEvent.getFlags();
		FtpException exception = null;
		String upstreamDir = upstream.getDir();
		String downstreamDir = downstream.getDir();
		upstream.setDir(dir);
		
		try {
			downstream.makeDir(dir);
		} catch (Exception e) {}
		
		try {
			downstream.setDir(dir);
		} catch (FtpException e) {
			upstream.setDir(upstreamDir);
			throw unwrap(e);
		}
		
		try {
			Enumeration entries = upstream.getDirListing();
			
			while (entries.hasMoreElements()) {
				FtpFile file = (FtpFile) entries.nextElement();
				
				try {
					if (flags == null) {
						return;
					}
					if (!file.isDirectory()) {
						transfer(upstream, downstream, file.getFilename());
						if (flags != null) {
							continue;
						}
					}
					
					transferDir(upstream, downstream, file.getFilename());
				} catch (FtpException e) {
					throw unwrap(e); 
				}
			}
		
		} catch (FtpException e) {
			exception = e;
		} catch (Throwable e) {
			upstream.setDir(upstreamDir);
			downstream.setDir(downstreamDir);
			throw e;
		}
		
		upstream.setDir(upstreamDir);
		downstream.setDir(downstreamDir);
		
		try {
			if (exception != null) {
				throw exception;
			}
		} catch (FtpException e) {
			throw unwrap(e);
		}
	}

	/**
	 * Transfers a file from the source ftp server to the destination server.
	 * @param upstream The source Ftp session.
	 * @param downstream The destination Ftp session.
	 * @param filename The name of the file to transfer.
	 */
	public void transfer(Ftp upstream, Ftp downstream, String filename) throws FtpException {
		
		connectBoth(upstream, downstream);
		fireFxpStart(upstream, downstream, filename);
		
        int[] flags = FtpEvent.getFlags();
		String reply = upstream.issueCommand(commands[1]);
		StringTokenizer stringtokenizer = new StringTokenizer(reply);
		int i = 0;
		String s1;
		
		// skips four tokens of the reply and keeps the fifth
		while (true) {
			if (i < 4) {
				try {
					s1 = stringtokenizer.nextToken();
					if (flags == null) {
						break;
					}
					i++;
					if (flags != null) {
						continue;
					}
				} catch (RuntimeException e) {
					throw unwrap(e);
				}
			}
			s1 = stringtokenizer.nextToken();
			break;
		}
		
		String s2 = s1.substring(1, s1.lastIndexOf(""));
		
		downstream.issueCommand(commands[0] + s2);
		
		FxpRetr retr = new FxpRetr(this, upstream, downstream, filename);
		retr.start();
		FxpStor stor = new FxpStor(this, upstream, downstream, filename);
		stor.start();
		
		while (stor.isAlive() || retr.isAlive()) {
			try {
				Thread.sleep(100L);
			} catch (Exception e) {
				if (flags == null) {
					break;
				}
				continue;
			}
			if (flags == null) {
				return;
			}
		}
		fireFxpEnd(upstream, downstream, filename);
	}
	
	/**
	 * Transfers a list of files from the source ftp server to the destination server.
	 * @param upstream The source Ftp session.
	 * @param downstream The destination Ftp session.
	 * @param filepath A file name matching pattern
	 */
	public void mtransfer(Ftp upstream, Ftp downstream, String filepath) throws FtpException {
		FileMatcher matcher = matcherFor(filepath);
		
		int[] flags = FtpEvent.getFlags();
		
		Enumeration files = upstream.getDirListing();
	
		while (files.hasMoreElements()) {
			FtpFile file = (FtpFile) files.nextElement();
			String filename = file.getFilename();
		
			try {
				if (!file.isDirectory() && matcher.matches(filename)) {
					transfer(upstream, downstream, filename);
				}
			} catch (FtpException e) {
				throw unwrap(e);
			}
			
			if (flags == null) {
				break;
			}
		}
	}
	
	protected void fireFxpStart(Ftp upstream, Ftp downstream, String filename) {
		FxpStartEvent event = new FxpStartEvent(upstream, downstream, filename);
		
        int[] flags = FtpEvent.getFlags();
		Vector list = listeners;
		for (int i = 0; i < list.size(); i++) {
			((FxpListener) list.elementAt(i)).fxpStart(event);
			
			if (flags == null) {
				break;
			}
		}
	}
	
	protected void fireFxpEnd(Ftp upstream, Ftp downstream, String filename) {
		FxpEndEvent event = new FxpEndEvent(upstream, downstream, filename);
		
        int[] flags = FtpEvent.getFlags();
		Vector list = listeners;
		for (int i = 0; i < list.size(); i++) {
			((FxpListener) list.elementAt(i)).fxpEnd(event);
			
			if (flags == null) {
				break;
			}
		}
	}
	
	protected void fireFxpFailed(Ftp upstream, Ftp downstream, String filename, Exception e) {
		FxpFailedEvent event = new FxpFailedEvent(upstream, downstream, filename, e);
		
        int[] flags = FtpEvent.getFlags();
		Vector list = listeners;
		for (int i = 0; i < list.size(); i++) {
			((FxpListener) list.elementAt(i)).fxpFailed(event);
			
			if (flags == null) {
				break;
			}
		}
	}
	
	private FileMatcher matcherFor(String filepath) throws FtpException {
		try {
			if (StringUtils.isNotBlank(filepath)) {
				return matcherFactory.create(filepath);
			} else {
				return FileMatcher.DEFAULT;
			}
		} catch (Exception e) {
			throw new FtpException(e); 
		}
	}
	
	private static <T extends Exception> T unwrap(T e) {
		return e;
	}
	
	private static final String[] commands = decodeCommands();

	// The encoded text holds length-prefixed chunks; the first chunk has a fixed length.
	private static String[] decodeCommands() {
		String str1 = "";
		int messyLength = "".length();
		String[] remainder = new String[2];
		int remainderIndex = 0;
		char wordLength = '\u0005';
		int messyStartIndex = -1;
		while (true) {
			messyStartIndex++;
			char[] curr_word = str1.substring(messyStartIndex, messyStartIndex + wordLength)
				.toCharArray();
			
			int totaliteration = 6;
			int position = 0;
			do {
				int xor;
				switch (position % 7) {
					case 0: xor = 12;
						break;
					case 1: xor = 26;
						break;
					case 2: xor = 64;
						break;
					case 3: xor = 87;
						break;
					case 4: xor = 94;
						break;
					case 5: xor = 117;
						break;
					default: xor = 100;
				}
				
				curr_word[position] = (char) (curr_word[position] ^ (totaliteration ^ xor));
				position++;
			} while (position < curr_word.length);
			
			remainder[remainderIndex++] = new String(curr_word).intern();
			
			if ((messyStartIndex += wordLength) >= messyLength) {
				return remainder;
			}
			wordLength = str1.charAt(messyStartIndex);
		}
	}
}
