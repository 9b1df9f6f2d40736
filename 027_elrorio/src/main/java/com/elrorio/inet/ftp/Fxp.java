package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fxp protocol service.
 *
 */
public class Fxp
{
    private static final RegexFactory regexFactory = new JDKRegexFactory();

    private Vector listeners = new Vector();

    /**
     * Adds the fxp listener.
     *
     * @param listener the fxp listener.
     */
    public void addFxpListener(FxpListener listener) {
        Vector vector = (Vector)listeners.clone();
        vector.addElement(listener);
        synchronized (this) {
            listeners = vector;
        }
    }

    /**
     * Removes the fxp listener.
     *
     * @param listener the fxp listener.
     */
    public void removeFxpListener(FxpListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        Vector vector = (Vector)listeners.clone();
        vector.removeElement(listener);
        synchronized (this) {
            listeners = vector;
        }
    }

    private void connectBoth(Ftp ftpSrc, Ftp ftpDest)
        throws FtpException
    {

        // Make sure that we're connected to both servers.
        if (!ftpSrc.isConnected()) {
            ftpSrc.connect();
        }
        if (!ftpDest.isConnected()) {
            ftpDest.connect();
        }
    }

    /**
     * Transfers the directory between <code>ftpSrc</code> and <code>ftpDest</code> FTP severs.
     *
     * @param ftpSrc FTP to transfer directory from.
     * @param ftpDest FTP to transfer directory to.
     * @param dir Directory name.
     * @throws FtpException if any error occurs.
     */
    public void transferDir(Ftp ftpSrc, Ftp ftpDest, String dir)
        throws FtpException
    {
        connectBoth(ftpSrc, ftpDest);

        FtpException  ex       = null;
        String        oldSrc   = ftpSrc.getDir();
        String        oldDest  = ftpDest.getDir();
        Enumeration   e;
        FtpFile       ff;

        ftpSrc.setDir(dir);

        try {
            ftpDest.makeDir(dir);
        } catch(Exception skip){}
        ftpDest.setDir(dir);
        
        try {
           e = ftpSrc.getDirListing();
           
           while (e.hasMoreElements())
           {
              ff = (FtpFile)e.nextElement();
              
              if(!ff.isDirectory()) {
                 transfer(ftpSrc, ftpDest, ff.getFilename());  
              }else {
                 transferDir(ftpSrc, ftpDest, ff.getFilename());
              }
           }
        } catch(FtpException ftpEx) {
            ex = ftpEx;
        } finally {
            ftpSrc.setDir(oldSrc);
            ftpDest.setDir(oldDest);
        }
        if (ex != null) 
            throw ex;
    }

    /**
     * Transfers the file.
     *
     * @param src source FTP server
     * @param dest dest FTP server
     * @param filename file name
     * @throws FtpException if any error occurs.
     */
    public void transfer(Ftp src, Ftp dest, String filename)
        throws FtpException
    {

        // Connect to both servers if we're not already.
        connectBoth(src, dest);
        fireFxpStart(src, dest, filename);

        String reply1 = src.issueCommand(commands[0]);

        // Parse the reply.
        StringTokenizer st = new StringTokenizer(reply1);

        for (int i = 0; i < 4; i++) {
            st.nextToken();
        }
        String replyToken = st.nextToken();

        // Strip the enclosing characters.
        replyToken = replyToken.substring(1,
                            replyToken.lastIndexOf(""));

        dest.issueCommand(commands[1] + replyToken);

        // Issue the actual commands, and set them up so that
        // they're executed in threads.  All we need to do in those
        // threads is check, to make sure they pass.  Afterwards,
        // we fire the proper event.
        FxpRetr r = new FxpRetr(this, src, dest, filename);
        r.start();
        FxpStor s = new FxpStor(this, src, dest, filename);
        s.start();

        // Wait for the FxpStor thread to finish.
        while (s.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                // Nothing needs to be done.
            }
        }

        // Fire the fxpEnd.
        fireFxpEnd(src, dest, filename);
    }

    /**
     * mtransfer between two servers
     *
     * @param src       source FTP server
     * @param dest      dest FTP server
     * @param pattern   regex pattern; all files match if it is empty
     * @throws FtpException if any error occurs.
     */
    public void mtransfer(Ftp src, Ftp dest, String pattern)
            throws FtpException {
        Regex regex = createRegex(pattern);
        Enumeration e = src.getDirListing();
        while (e.hasMoreElements())
        {
            FtpFile f = (FtpFile) e.nextElement();
            String name = f.getFilename();
            if (!f.isDirectory() && regex.matches(name))
            {
                transfer(src, dest, name);
            }
        }
    }

    protected void fireFxpStart(Ftp src, Ftp dest, String filename)
    {
        FxpStartEvent evt = new FxpStartEvent(src, dest, filename);

        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener)listeners.elementAt(i)).fxpStart(evt);
        }
    }

    protected void fireFxpEnd(Ftp src, Ftp dest, String filename)
    {
        FxpEndEvent evt = new FxpEndEvent(src, dest, filename);

        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener)listeners.elementAt(i)).fxpEnd(evt);
        }
    }

    protected void fireFxpFailed(Ftp src, Ftp dest,
                       String filename, Exception e)
    {
        FxpFailedEvent evt = new FxpFailedEvent(src, dest, filename, e);

        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener)listeners.elementAt(i)).fxpFailed(evt);
        }
    }
    private Regex createRegex(String exp)
           throws FtpException {
       try {
           if (StringTools.isValidString(exp)) {
               return regexFactory.create(exp);
           } else {
               return new PositiveRegex();
           }
       } catch (Exception e) {
           throw new FtpException(e);
       }
   }

   private static final String[] commands = {
       decodeToString(
       toMaskedChars("")), 
       decodeToString(
       toMaskedChars("")), 
   };

   private static char[] toMaskedChars(String command){
		char[] result = command.toCharArray();
		
		if (result.length < 2) {
			result[0] = (char) (result[0] ^ 0x61);
		}
		
		return result;
	}
	
	private static String decodeToString(char[] data){
		for (int i = 0, length = data.length; i < length; i++) {
			char chr = data[i];
			
			switch(i % 5){
				case 0: {
					chr = (char) (chr ^ 0x19);
					break;
				}
				case 1: {
					chr = (char) (chr ^ 0xe);
					break;
				}
				case 2: {
					chr = (char) (chr ^ 0x25);
					break;
				}
				case 3: {
					chr = (char) (chr ^ 0x7c);
					break;
				}
				default: {
					chr = (char) (chr ^ 0x61);
				}
			}
			
			data[i] = chr;
		}
		
		return (new String(data)).intern();
	}
}
