package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class can be used to transfer files between 2 ftp servers.
 * It allows the data transfer to be independant of the client.
 * 
 */
public class Fxp {
    
    /**
     * One shared factory serves every Fxp instance.
     */
    private static final RegexFactory REGEX_FACTORY = new Perl5RegexFactory();

    private Vector listeners = new Vector();

    /**
     * Add a FxpListener to receive events during processing
     * through the Fxp class.
     *
     */
    public void addFxpListener(FxpListener listener) {
        // Copy-on-write: the fire methods loop over a vector that is never modified after it is
        // published.
        synchronized(this) {
            Vector cloneList = (Vector)listeners.clone();
            cloneList.addElement(listener); 
            listeners = cloneList;
        }
    }

    /**
     * Remove a FxpListener.
     *
     */
    public void removeFxpListener(FxpListener listener) {
        // Returns early when the listener is absent, avoiding a needless copy.
        if(!listeners.contains(listener))
            return;

        synchronized(this) {
            Vector cloneList = (Vector)listeners.clone();
            cloneList.removeElement(listener);
            listeners = cloneList;
        }
    }
    
    /**
     * Connects only the sides not already connected, so callers may pass live sessions.
     */
    private void connect(Ftp source, Ftp destination) throws FtpException {
    	if (!source.isConnected())
    		source.connect();

    	if (!destination.isConnected())
    		destination.connect();
    }

    /**
     * Transfers a whole tree from one ftp server to another.
     *
     * @param source the Ftp connection representing the source (starting point of transfer).
     * @param destination the Ftp connection representing the destination (end of transfer).
     * @param directory the directory to transfer.
     * @throws FtpException if any errors occur during FXP.
     */
    public void transferDir(Ftp source, Ftp destination,
        String directory) throws FtpException {    	
    	connect(source, destination);
        
        // The first FtpException is held until both working directories are restored, then
        // rethrown.
        FtpException exception = null;
        String src = source.getDir();
        String dest = destination.getDir();
        
        source.setDir(directory);
        
        try {
            // A failure is ignored, for example when the directory already exists; the setDir that
            // follows fails if it really is missing.
            destination.makeDir(directory);
        } catch (Exception ignore) {
        }
            
        try {
            destination.setDir(directory);
        } catch (FtpException e) {
            source.setDir(src);
            throw e;
        }
        
        try {
	    	// Entries are relative to the directory just entered, so recursion walks down one
	    	// level at a time on both servers.
	    	Enumeration files = source.getDirListing();
	        while(files.hasMoreElements()) {
	            FtpFile file = (FtpFile) files.nextElement();
	            if (!file.isDirectory())
	                transfer(source, destination, file.getFilename());
	            else
	                transferDir(source, destination, file.getFilename());
	        }        	
        } catch (FtpException e) {
        	exception = e;
        }
        finally {
        	source.setDir(src);
        	destination.setDir(dest);
        }
        
        if(exception != null)
            throw exception;
    }

    /**
     * Transfers a single file from one ftp server to another.
     * 
     * @param source the Ftp connection representing the source (starting point of transfer).
     * @param destination the Ftp connection representing the destination (end of transfer).
     * @param filename the filename to transfer.
     * @throws FtpException if any errors occur during FXP.
     */
    public void transfer(Ftp source, Ftp destination, String filename) throws FtpException {    	
    	connect(source, destination);
    	
        fireFxpStart(source, destination, filename);

        // The destination is pointed at the source's passive address. From "227 Entering Passive
        // Mode (10,0,0,5,19,136)." four tokens are skipped, and the fifth, stripped of "(" and
        // everything from the last ")", gives "PORT 10,0,0,5,19,136". A reply with fewer than five
        // tokens throws NoSuchElementException.
        String response = source.issueCommand("PASV");

        StringTokenizer st = new StringTokenizer(response);
        for(int i = 0; i < 4; i++) st.nextToken(); // no need for first stuff, just ip port
        String addr = st.nextToken();
        String dest = addr.substring(1, addr.lastIndexOf(")"));
        String portCommand = "PORT " + dest;
        destination.issueCommand(portCommand);

        FxpRetr retr = new FxpRetr(this, source, destination, filename);
        retr.start();

        FxpStor stor = new FxpStor(this, source, destination, filename);
        stor.start();
        // Polls every 100 ms and keeps waiting even if interrupted. The end event fires even after
        // a thread has reported failure.
        while(stor.isAlive() || retr.isAlive()) {
            try {
                Thread.sleep(100); // poll until both transfer threads finish
            } catch(Exception ignore) {
            }
        }
        fireFxpEnd(source, destination, filename);
    }

    /**
     * Transfers multiple files from one ftp server to another based on a
     * given pattern.
     * 
     * @param source the Ftp connection representing the source (starting point of transfer).
     * @param destination the Ftp connection representing the destination (end of transfer).
     * @param pattern the regular expression filename pattern to transfer; all files if not valid.
     * 
     * @throws FtpException if any errors occur during FXP.
     */
    public void mtransfer(Ftp source, Ftp destination,
        String pattern) throws FtpException {
    	
        // A pattern that StringTools.isValidString rejects matches every file; a pattern the
        // factory cannot compile throws FtpException.
        Regex r = createRegex(pattern);
        
        Enumeration files = source.getDirListing();        
    	while(files.hasMoreElements()) {
            FtpFile f = (FtpFile) files.nextElement();
            String filename = f.getFilename();
            // Only plain files in the current source directory are sent; subdirectories are
            // skipped, and neither side is connected here first.
            if (!f.isDirectory()) {
                if (r.matches(filename))
                    transfer(source, destination, filename);
            }
        }
    }

    /**
     * fires a fxp start.
     
     * @param source the source.
     * @param destination the destination
     * @param filename the filename.
     */
    protected void fireFxpStart(Ftp source, Ftp destination, String filename) {
        FxpStartEvent evt =
            new FxpStartEvent(source, destination, filename);

        // Listeners are called on the calling thread; for failures that is the RETR or STOR
        // thread.
        Vector list = listeners;
        for(int i = 0; i < list.size(); i++) {
            FxpListener l = (FxpListener) list.elementAt(i);
            l.fxpStart(evt);
        }
    }

    /**
     * fires a fxp end.
     
     * @param source the source.
     * @param destination the destination
     * @param filename the filename.
     */
    protected void fireFxpEnd(Ftp source, Ftp destination, String filename) {
        FxpEndEvent evt = new FxpEndEvent(source, destination, filename);

        Vector list = listeners;
        for(int i = 0; i < list.size(); i++) {
            FxpListener l = (FxpListener) list.elementAt(i);
            l.fxpEnd(evt);
        }
    }

    /**
     * fires a fxp failure.
     
     * @param source the source.
     * @param destination the destination
     * @param filename the filename.
     * @param e the failure cause.
     */
    protected void fireFxpFailed(Ftp source, Ftp destination, String filename,
        Exception e) {
        FxpFailedEvent evt = new FxpFailedEvent(source, destination,
                                                filename, e);

        Vector list = listeners;
        for(int i = 0; i < list.size(); i++) {
            FxpListener l = (FxpListener) list.elementAt(i);
            l.fxpFailed(evt);
        }
    }
    
    private Regex createRegex(String pattern) throws FtpException {
        try {
            return StringTools.isValidString(pattern) ? REGEX_FACTORY.create(pattern) : new PositiveRegex();
        } catch (Exception e) {
            throw new FtpException(e);
        }
    }

}
