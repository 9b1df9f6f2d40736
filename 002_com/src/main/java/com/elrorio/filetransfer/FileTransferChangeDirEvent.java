package com.elrorio.filetransfer;

/**
 * Firred by the <code>FileTransfer</code> object after the <code>changeDir()</code> method.
 * <p>
 * Provides information to the listeners about the remoteDirectory where the <code>FileTransfer</code> object changed to.
 * </p>
 */
public class FileTransferChangeDirEvent extends FileTransferEvent {
	/**
	 * Remote directory path as passed to the constructor. It is stored without checks and may be
	 * null.
	 */
	private String dir;

	/**
	 * Default constructor for the <code>FileTransferChangeDirEvent</code>
	 * 
	 * @param source
	 *            the object on which the event occured
	 * @param dir
	 *            full path of the remote directory changed to
	 */
	public FileTransferChangeDirEvent(Object source, String dir) {
		// Call the parent
		super(source);
		// Set the internal reference to the directory
		this.dir = dir;
	}

	/**
	 * Get the full path of the directory changed to
	 * 
	 * @return the full path of the directory changed to
	 */
	public String getDirectory() {
		// Returt the directory member variable
		return dir;
	}

	// Observer

	/**
	 * Accept this event and notify the <code>FileTransferListener</code> through
	 * <code>changeDir()</code>.
	 * 
	 * @param l
	 *            <code>FileTransferListener</code> to be notified of this event
	 */
	public void accept(FileTransferListener l) {
		// Fire the event safely
		if (l != null) {
			// The event chooses the listener method, so code firing events can call accept on any
			// FileTransferEvent. A null listener is ignored.
			l.changeDir(this);
		}
	}
}
/* FileTransferChangeDirEvent */
