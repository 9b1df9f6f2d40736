package com.elrorio.inet.ftp;

/**
 * Fxp STOR command wrapper thread class, run to call STOR command on
 * the destination host.
 *   
 * 
 */
public class FxpStor extends Thread {

	/** The Fxp this thread is associated with. */
    private Fxp fxp;

	/** The Ftp client that acts as source. */
    private Ftp source;
    
    /** The Ftp client that acts as destination. */
    private Ftp dest;

    /** The filename of the file transfered. */
    private String filename;

	/**
     * Construct a new FxpStor object.
     * @param fxp the Fxp object calling this method.
     * @param source the source FTP client.
     * @param dest the destination FTP client.
     * @param filename the file to transfer.
     */
    public FxpStor(Fxp fxp, Ftp source, Ftp dest, String filename) {
        this.fxp = fxp;
        this.source = source;
        this.dest = dest;
        this.filename = filename;
    }

    /** Run implementation of Thread class. */
    public void run() {
        try {
            // Fxp.transfer waits for this thread to end; a failure goes to listeners and the end
            // event still fires.
            dest.issueCommand("STOR " + filename);
        } catch(Exception e) {
            fxp.fireFxpFailed(source, dest, filename, e);
        }
    }
}
