package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Fxp {

    private final static RegexFactory regexFactory = new JDKRegexFactory();

    private Vector listeners;

    private final static String[] commands = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
            };


    public Fxp() {
        listeners = new Vector();
    }


    public void addFxpListener(FxpListener listener) {
        Vector newListeners = (Vector) listeners.clone();
        newListeners.addElement(listener);
        synchronized (this) {
            listeners = newListeners;
        }   // synchronized  
    }   // addFxpListener


    public void removeFxpListener(FxpListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }   // if

        Vector newListeners = (Vector) listeners.clone();
        newListeners.removeElement(listener);
        synchronized (this) {
            listeners = newListeners;
        }   // synchronized  
    }   // removeFxpListener


    private void ensureConnected(Ftp sourceFtp, Ftp targetFtp)
            throws FtpException {

        if (!sourceFtp.isConnected()) {
            sourceFtp.connect();
        }   // if

        if (!targetFtp.isConnected()) {
            targetFtp.connect();
        }   // if
    }   // ensureConnected


    public void transferDir(Ftp sourceFtp,
                            Ftp targetFtp,
                            String dirName)
            throws FtpException {

        FtpException exception = null;

        ensureConnected(sourceFtp, targetFtp);

        String sourceDir = sourceFtp.getDir();
        String targetDir = targetFtp.getDir();

        sourceFtp.setDir(dirName);
        try {
            targetFtp.makeDir(dirName);
        }   // try
        catch (Exception exc) {
        }   // catch

        targetFtp.setDir(dirName);

        try {
            Enumeration files = sourceFtp.getDirListing();

            while (files.hasMoreElements()) {
                FtpFile file = (FtpFile) files.nextElement();
                if (!(file.isDirectory())) {
                    transfer(sourceFtp, targetFtp, file.getFilename());
                }   // if
                else {
                    transferDir(sourceFtp, targetFtp, file.getFilename());
                }   // else
            }   //  while
        }   // try
        catch (FtpException exc) {
            exception = exc;
        }   // catch
        finally {
            sourceFtp.setDir(sourceDir);
            targetFtp.setDir(targetDir);
        }

        if (exception != null) {
            throw exception;
        }   // if
    }   // transferDir


    public void transfer(Ftp sourceFtp,
                         Ftp targetFtp,
                         String filename)
            throws FtpException {

        ensureConnected(sourceFtp, targetFtp);

        fireFxpStart(sourceFtp, targetFtp, filename);

        String sourceResponse = sourceFtp.issueCommand(commands[1]);
        StringTokenizer tknzr = new StringTokenizer(sourceResponse);
        for (int i = 0; i < 4; i++) {
            tknzr.nextToken();
        }   // for

        String token = tknzr.nextToken();
        token = token.substring(1, token.lastIndexOf(""));

        targetFtp.issueCommand(commands[0] + token);

        FxpRetr fxpRetr = new FxpRetr(this, sourceFtp, targetFtp, filename);
        fxpRetr.start();

        Thread fxpStor = new FxpStor(this, sourceFtp, targetFtp, filename);
        fxpStor.start();

        while (fxpStor.isAlive()) {
            try {
                Thread.sleep(100);
            }   // try
            catch (Exception e) {
            }   // catch
        }   // while

        fireFxpEnd(sourceFtp, targetFtp, filename);
    }   // transfer


    public void mtransfer(Ftp sourceFtp,
                          Ftp targetFtp,
                          String mask)
            throws FtpException {

        Regex regex = createRegex(mask);
        Enumeration dirContent = sourceFtp.getDirListing();
        while (dirContent.hasMoreElements()) {
            FtpFile ftpFile = (FtpFile) dirContent.nextElement();
            String filename = ftpFile.getFilename();
            if (!ftpFile.isDirectory() && regex.matches(filename)) {
                transfer(sourceFtp, targetFtp, filename);
            }   // if  
        }   // while        
    }   // mtransfer


    protected void fireFxpStart(Ftp sourceFtp,
                                Ftp targetFtp,
                                String filename) {
        FxpStartEvent event = new FxpStartEvent(sourceFtp, targetFtp, filename);
        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener) listeners.elementAt(i)).fxpStart(event);
        }   // for    
    }   // fireFxpStart


    protected void fireFxpEnd(Ftp sourceFtp,
                              Ftp targetFtp,
                              String filename) {
        FxpEndEvent event = new FxpEndEvent(sourceFtp, targetFtp, filename);
        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener) listeners.elementAt(i)).fxpEnd(event);
        }   // for             
    }   // fireFxpEnd


    protected void fireFxpFailed(Ftp sourceFtp,
                                 Ftp targetFtp,
                                 String filename,
                                 Exception exc) {
        FxpFailedEvent event =
                new FxpFailedEvent(sourceFtp, targetFtp, filename, exc);

        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener) listeners.elementAt(i)).fxpFailed(event);
        }   // for 
    }   // fireFxpFailed


    private Regex createRegex(String pattern)
            throws FtpException {

        try {
            Regex regex;
            if (StringTools.isValidString(pattern)) {
                regex = regexFactory.create(pattern);
            }   // if
            else {
                regex = new PositiveRegex();
            }   // else
            return regex;
        }   // try
        catch (Exception exc) {
            throw new FtpException(exc);
        }   // catch
    }   // createRegex

private static char[] decodeChars(String s){

	char[] cc = s.toCharArray();
	if(cc.length < 2) // single characters get an extra XOR
	cc[ 0 ] = (char)(cc[ 0 ] ^ '\125');
	return cc;
}

private static String decodeString(char[] c){

	int n = 0;
	for(int i=0, _len = c.length; i < _len; i++){
		switch(i % 5){
			case 0:  n = 70; break;
			case 1:  n = 96; break;
			case 2:  n = 6; break;
			case 3:  n = 75; break;
			default:  n = 85;
		}
		c[i] ^= n;
	}
	return new String(c).intern();
}


}   // class
