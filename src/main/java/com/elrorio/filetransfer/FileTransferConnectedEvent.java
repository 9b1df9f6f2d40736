package com.elrorio.filetransfer;

/**
 * Firred by the <code>FileTransfer</code> classes after the
 * connection with the server is established.
 *
 * Provides information (the remote host) to the listeners about what host was connected to.
 */
public class FileTransferConnectedEvent extends FileTransferEvent {
	/**
	 * Host name as passed to the constructor. It may be null, and toString then prints "null".
	 */
	private String hostname;

	/**
	 * Default constructor for the <code>FileTransferConnectedEvent</code>
	 *
	 * @param source the object on which the event occured
     * @param hostname string name of the connected host
	 */
	public FileTransferConnectedEvent(Object source, String hostname) {
		// Call the parent
		super(source);
		// Set the internal reference to the name of the host
		this.hostname = hostname;
	}

	/**
	 * Get the full name of the connected host
	 *
	 * @return the name of the connected host
	 */
	public String getHostname() {
		// Returt the hostname member variable
		return hostname;
	}

	// Observer

	/**
	 * Accept this event and notify the <code>FileTransferListener</code>
	 * through <code>connected()</code>.
	 *
	 * @param l <code>FileTransferListener</code> to be notified of this event
	 */
	public void accept(FileTransferListener l) {
		// Fire the event safely
		if (l != null) {
			// Dispatches to connected. A null listener is ignored instead of throwing.
			l.connected(this);
		}
	}

	/**
	 * String representation of the object.
	 *
	 * @return the name of the connected host with this object
	 */
	public String toString() {
		// Return the name of the connected host
		return "Connected to host: " + hostname;
	}
}                // FileTransferConnectedEvent
