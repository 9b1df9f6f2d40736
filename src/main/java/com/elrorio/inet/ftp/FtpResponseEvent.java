package com.elrorio.inet.ftp;

/**
 * Contains information relating to an FTP response event.<br>
 * <br>
 * The Ftp class fires FtpResponseEvents to notify interested parties of FTP
 * responses from the server.<br>
 * It will only notify interested parties that have implemented the FtpListener
 * interface<br>
 * and have registered seperately with the Ftp class via addFtpListener().
 */
public class FtpResponseEvent extends FtpEvent {

    private String response;

    /**
     * Constructs an FtpResponseEvent with the specified source Ftp component.
     * 
     * @param source
     *            the source Object (typically this)
     * @param response
     *            the server response
     */
    public FtpResponseEvent(Object source, String response) {
        super(source);
        // The reply text is stored as received and may span several lines.
        this.response = response;
    }

    /**
     * Returns the server response.
     * 
     * @return The server response
     */
    public String getResponse() {
        return response;
    }

    /**
     * Allows the target FtpListener to accept the event.
     * 
     * @param l
     *            the FtpListener handling this event
     */
    public void accept(FtpListener l) {
        // A null listener is ignored.
        if (l != null) {
            l.responseReceived(this);
        }
    }
}
