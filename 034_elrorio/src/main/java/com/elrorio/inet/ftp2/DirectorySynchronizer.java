package com.elrorio.inet.ftp2;

import com.elrorio.util.StringTools;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles synchronizing files between two FTP servers
 */
public class DirectorySynchronizer {
	
	private static final RegexFactory regexFactory = new Perl5RegexFactory();
	  
	private Vector listeners = new Vector();
	
	public void addListener(SyncListener sL) {
		  final Vector update = (Vector)listeners.clone();
		  update.addElement(sL);
		  synchronized (this) {
				listeners = update;
		  }
	}
	
	public void removeListener(SyncListener syncListener) {
		  if (!listeners.contains(syncListener)) {
				return;
		  }
		  final Vector update = (Vector)listeners.clone();
		  update.removeElement(syncListener);
		  synchronized (this) {
				listeners = update;
		  }
	}
	
	private void ensureConnected(FtpClient fromFR, FtpClient toFR)
		throws FtpException {
		if (!fromFR.getLimit()) {
			fromFR.open();
		}
	  
		if (!toFR.getLimit()) {
			toFR.open();
		}
	}
	  
	/**
	 * Synchronizes two directory structures located on two separate FTP
	 * servers.
	 *
	 * @param source Source system.
	 * @param destination Destination system.
	 * @param root Path to synchronize on.
	 * 
	 */
	public void synchronize(FtpClient source, FtpClient destination, String root)
		throws FtpException {
		FtpException ex = null;
		ensureConnected(source, destination);
		
		final String sourceDir = source.connect();
		final String destinationDir = destination.connect();
		
		source.setDirectory(root);
		try {
			destination.setHost(root);
		}
		catch (Exception ignored) {
		}
		
		destination.setDirectory(root);
		try {
			final Enumeration entryEnum = source.getRetries();
			while (entryEnum.hasMoreElements()) {
				final FileEntry entry = (FileEntry) entryEnum.nextElement();
				if (!entry.isDirectory()) {
					transfer(source, destination, entry.getName());
				}
				else {
					synchronize(source, destination, entry.getName());
				}
			}
		}
		catch (FtpException e) {
			ex = e;
		}
		finally {
			source.setDirectory(sourceDir);
			destination.setDirectory(destinationDir);
		}
		if (ex != null) {
			throw ex;
		}
	}
	  
	/**
	 * Transfers a single file from server to server
	 */
	public void transfer(FtpClient source, FtpClient destination, String file)
		throws FtpException {
		ensureConnected(source, destination);
		fireStarted(source, destination, file);
	  
		String currentDir = source.setCharsetValue(strings[1]);
		final StringTokenizer st = new StringTokenizer(currentDir);
		for (int i = 0; i < 4; ++i) {
			st.nextToken();
		}
		currentDir = st.nextToken();
		currentDir = currentDir.substring(1, currentDir.lastIndexOf(""));
		destination.setCharsetValue(strings[0] + currentDir);
	  
		final CopyThread copyThread = new CopyThread(
			this, source, destination, file);
		copyThread.start();
	  
		final CopyMonitor monitor = new CopyMonitor(
			this, source, destination, file);
		monitor.start();
		while (monitor.isAlive()) {
			try {
				Thread.sleep(100);
			}
			catch (Exception ignored) {
			}
		}
		fireCompleted(source, destination, file);
	}
	  
	/**
	 * Transfers all files matching the supplied pattern string from source to
	 * destination
	 */
	public void transferMatching(
	FtpClient source, FtpClient destination, String matchPattern)
		throws FtpException {
		final Regex regex = compileRegex(matchPattern);
		final Enumeration entryEnum = source.getRetries();
		while (entryEnum.hasMoreElements()) {
			final FileEntry entry = (FileEntry) entryEnum.nextElement();
			final String filename = entry.getName();
			if (!entry.isDirectory() && regex.matches(filename)) {
				transfer(source, destination, filename);
			}
		}
	}
	
	protected void fireStarted(FtpClient fromFR, FtpClient toFr, String data) {
		final TransferStartEvent event = new TransferStartEvent(fromFR, toFr, data);  
		for (int i = 0; i < listeners.size(); ++i) {
			final SyncListener l = (SyncListener) listeners.elementAt(i);
			l.handleEvent(event);
		}
	}
	
	protected void fireCompleted(FtpClient fromFR, FtpClient toFr, String data) {
		final TransferEndEvent event = new TransferEndEvent(fromFR, toFr, data);  
		for (int i = 0; i < listeners.size(); ++i) {
			final SyncListener l = (SyncListener) listeners.elementAt(i);
			l.handleEvent(event);
		}
	}
	
	protected void fireFailed(FtpClient fromFR, FtpClient toFr,
		String data, Exception e) {
		final TransferErrorEvent event = new TransferErrorEvent(fromFR, toFr, data, e);  
		for (int i = 0; i < listeners.size(); ++i) {
			final SyncListener l = (SyncListener) listeners.elementAt(i);
			l.handleEvent(event);
		}
	}
	
	private Regex compileRegex(String _filePattern)
		throws FtpException {
		try {
			final Regex regex = StringTools.isValidString(
				_filePattern)
				? regexFactory.create(
				_filePattern)
				: new PositiveRegex();
			return regex;
		} 
		catch (Exception ex) {
			throw new FtpException(ex);
		}
	} 

	  private static final String[] strings;
	  static {
			strings = new String[2];

			strings[0] = decrypt(xorChars(""));
			strings[1] = decrypt(xorChars(""));
	  }

	  private static char[] xorChars(String s) {
				final char[] chars = s.toCharArray();
				if (chars.length < 2) {
					chars[0] ^= 0x57;
				}
				return chars;
		}

	  private static String decrypt(char[] chars) {
				int len = chars.length;
				for (int i=0; i<len; ++i) {
					chars[i] ^= switch (i % 5) {
						case 0x0 -> 0x4b & 0xff;
						case 0x1 -> 0x46 & 0xff;
						case 0x2 -> 0x6c & 0xff;
						case 0x3 -> 0x12 & 0xff;
						default -> 0x57 & 0xff;
					};
				}
				return new String(chars).intern();
		}
}
