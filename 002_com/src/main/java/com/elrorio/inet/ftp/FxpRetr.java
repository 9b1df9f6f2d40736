package com.elrorio.inet.ftp;

/**
 * Fxp RETR command wrapper thread class.
 * This class is used as thread that will be run to call RETR command on
 * the source host.
 *  
 * 
 */
public class FxpRetr extends Thread {

    /** The Fxp this thread is associated with. */
    private Fxp fxp;

    /** The Ftp client that acts as source. */
    private Ftp source;
    
    /** The Ftp client that acts as destination. */
    private Ftp dest;

    /** The filename of the file transfered. */
    private String filename;

    /**
     * Construct a new FxpRetr object.
     * @param fxp the Fxp object calling this method.
     * @param source the source FTP client.
     * @param dest the destination FTP client.
     * @param filename the file to transfer.
     */
    public FxpRetr(Fxp fxp, Ftp source, Ftp dest, String filename) {
        this.fxp = fxp;
        this.source = source;
        this.dest = dest;
        this.filename = filename;
    }

    /** Run implementation of Thread class. */
    public void run() {
        try {
            // A failure is reported to listeners on this thread rather than thrown, since run
            // cannot throw checked exceptions.
            source.issueCommand("RETR " + filename);
        } catch(Exception e) {
            fxp.fireFxpFailed(source, dest, filename, e);
        }
    }
}
