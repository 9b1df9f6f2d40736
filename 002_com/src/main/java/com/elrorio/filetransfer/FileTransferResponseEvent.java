package com.elrorio.filetransfer;

/**
 * This event is raised when a response message from server is received.
 * 
 * @see FileTransferListener
 * 
 */

public class FileTransferResponseEvent extends FileTransferEvent {
	
	/**
	 * Holds the server's response text exactly as passed to the constructor, which may be null.
	 */
	private String response;

	/**
     * Custom constructor used to instantiate FileTransferResponseEvent class.
     * 
     * @param source
     *            <code>Object</code> on which the Event initially occurred.
     * @param response
     *            server's response message.
     */
    public FileTransferResponseEvent(Object source, String response) {
		super( source );
		this.response = response;
	}

	/**
	 * Gets server's response message.
	 * 
	 * @return server's response message.
	 */
	public String getResponse() {
		return response;
	}
	
	/**
     * Invokes <code>FileTransferListener.responseReceived</code> given the
     * specified listener is not null.
     * 
     * @param listener
     *            the <code>FileTransferListener</code> for this event.
     */
    public void accept( FileTransferListener listener ) {
		// A null listener is skipped without error, so responseReceived is not called.
		if ( listener != null ) {
			listener.responseReceived( this );
		}
	}
	
}
