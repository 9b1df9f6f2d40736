package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;
import com.elrorio.util.regex.PositiveRegex;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Enables FXP Transfers.
 */

public class Fxp {

	private static final RegexFactory matcherFactory;
	private Vector listeners = new Vector();
	private static final String[] commands = {
     decodeString(decodeChars("")), 
     decodeString(decodeChars("")) 
  };
  private static char[] decodeChars(String ofuscatedChars) {
    char[] buffer = ofuscatedChars.toCharArray();
    if (buffer.length < 2) 
      buffer[0] = (char) (buffer[0] ^ 0x0065);
    return buffer;

  }
  private static String decodeString(char[] buffer) {
    for (int i = 0, n = buffer.length; i < n; i++) 
    { 
      buffer[i] = (char) (buffer[i] ^ key[i % 5].charValue());
    }
    return new String(buffer).intern();
  }
  private static Character key[] = { 
    new Character('`'), new Character('$'), new Character('\013'), new Character('H'), new Character((char) (0x0065)) };



	static {
		matcherFactory = new JDKMatcherFactory();
	}

	/**
		* Adds the specified FxpListener to receive
		* FxpStart, FxpEnd and FxpFailed events from this object.
		*
		* @param listener the FxpListener.
		*/
	public void addFxpListener(FxpListener listener) {
		Vector temp = (Vector)listeners.clone();
		temp.addElement(listener);

		synchronized(this) {
			listeners = temp;
		}
	}
	/**
		* Removes the specified FxpListener.
		* If listener is null, or is not in the listeners list, no exception
		* is thrown & no action is performed.
		*
		* @param listener the FxpListener.
		*/
	public void removeFxpListener(FxpListener listener) {
		if (!listeners.contains(listener))
			return;

		Vector temp = (Vector)listeners.clone();
		temp.removeElement(listener);

		synchronized(this) {
			listeners = temp;
		}
	}
	private void ensureConnected(Ftp source, Ftp dest)
		throws FtpException
	{
		if (!source.isConnected())
			source.connect();
		if (!dest.isConnected())
			dest.connect();
	}
/**
 * Transfers the entire remote path of one FTP Server 
 * to the remote path of another. 
 * 
 * @param source The source <code>Ftp</code> object 
 * @param dest The destination <code>Ftp</code> object
 * @param path Path to fxp directory on both FTP servers. 
 */
	public void transferDir(Ftp source, Ftp dest, String path)
		throws FtpException
	{
		ensureConnected(source, dest);

		FtpException exception = null;
		String sourcePath = source.getDir();
		String destPath = dest.getDir();

		source.setDir(path);
		try {
			dest.makeDir(path); // ignored; the directory may already exist
		} catch (Exception e) {}
		dest.setDir(path);
		FtpFile ftpFile;
		try {
			Enumeration e = source.getDirListing();
			while(e.hasMoreElements()) {
				ftpFile = (FtpFile)e.nextElement();
				if (!ftpFile.isDirectory())
					transfer(source, dest, ftpFile.getFilename());
				else
					transferDir(source, dest, ftpFile.getFilename());
			}
		} catch (FtpException e) {
			exception = e;
		} finally {
			source.setDir(sourcePath);
			dest.setDir(destPath);
		}
		if (exception != null)
			throw exception;
	}/**
	 * Transfers the specified file from one FTP Server to another.
	 * 
	 * @param source The source <code>Ftp</code> object
	 * @param dest The destination <code>Ftp</code> object 
	 * @param filename Filename
	 * @throws FtpException
	 */
	public void transfer(Ftp source, Ftp dest, String filename)
		throws FtpException
	{
		ensureConnected(source, dest);

		fireFxpStart(source, dest, filename);

		String reply;
		StringTokenizer st;
		String ip;
		reply = source.issueCommand(commands[1]);
		st = new StringTokenizer(reply);
		for(int i = 0; i < 4; i++) st.nextToken();
		ip = st.nextToken();
		ip = ip.substring(1, ip.lastIndexOf(""));
		dest.issueCommand(commands[0] + ip);
	  
		FxpRetr fxpRetr = new FxpRetr(this, source, dest, filename);
		fxpRetr.start();
		FxpStor fxpStor = new FxpStor(this, source, dest, filename);
		fxpStor.start();

		while (fxpStor.isAlive()) {
			try {
				Thread.sleep(100);
			} catch (Exception e) { /* ignore */ }
		}
		fireFxpEnd(source, dest, filename);
	}
/**
 * Transfers the files of the source's current directory whose names match
 * the pattern to another FTP Server.
 *
 * @param source The source <code>Ftp</code> object
 * @param dest The destination <code>Ftp</code> object 
 * @param filenames Filename pattern
 * @throws FtpException
 */
	public void mtransfer(Ftp source, Ftp dest, String filenames)
		throws FtpException
	{
		Regex matcher = createMatcher(filenames);
		Enumeration e = source.getDirListing();

		while (e.hasMoreElements())  {
			FtpFile file = (FtpFile)e.nextElement();
			String filename = file.getFilename();
			if (!file.isDirectory() && matcher.matches(filename))
				transfer(source, dest, filename);
		}
	}
/**
 * Packages <code>Fxp</code> property changed data into an event and calls
 * the fxpStart() method of the <code>FxpListener</code>
 * @param source Information from the source FTP server.
 * @param dest Information from the destination FTP server.
 * @param filename Filename
 */
	protected void fireFxpStart(Ftp source, Ftp dest, String filename) {
		FxpStartEvent event = new FxpStartEvent(source, dest, filename);

		for (int i = 0; i < listeners.size(); i++)
			((FxpListener)listeners.elementAt(i)).fxpStart(event);
	}
/**
 * Packages <code>Fxp</code> property changed data into an event and calls
 * the fxpEnd method of the <code>FxpListener</code>
 * @param source Information from the source FTP server.
 * @param dest Information from the destination FTP server.
 * @param filename Filename
 */
	protected void fireFxpEnd(Ftp source, Ftp dest, String filename) {
		FxpEndEvent event = new FxpEndEvent(source, dest, filename);

		for (int i = 0; i < listeners.size(); i++)
			((FxpListener)listeners.elementAt(i)).fxpEnd(event);
	}
/**
 * Packages <code>Fxp</code> fxpFailed data into an event and calls
 * the fxpFailed() method of the <code>FxpListener</code>
 * @param source Information from the source FTP server.
 * @param dest Information from the destination FTP server.
 * @param filename Filename
 * @param error Error that caused the failure.
 */
	protected void fireFxpFailed(Ftp source, Ftp dest, String filename, Exception error) {
		FxpFailedEvent event = new FxpFailedEvent(source, dest, filename, error);

		for (int i = 0; i < listeners.size(); i++)
			((FxpListener)listeners.elementAt(i)).fxpFailed(event);
	}

	private Regex createMatcher(String filenames)
													 throws FtpException
	{
		try {
			return StringTools.isValidString(filenames) ? matcherFactory.create(filenames) : new PositiveRegex();
		}catch (Exception e) {
			throw new FtpException(e);
		}
	}

}
