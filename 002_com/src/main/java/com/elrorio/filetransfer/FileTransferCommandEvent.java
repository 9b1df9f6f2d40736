package com.elrorio.filetransfer;

/**
 * Firred by the <code>FileTransfer</code> classes after the
 * command is sent.
 *
 * Provides information (the command) about commands sent to the server.
 */
public class FileTransferCommandEvent extends FileTransferEvent {
	/**
	 * Command text as passed to the constructor. It is stored unchanged and may be null.
	 */
	private String command;

	/**
	 * Default constructor for the <code>FileTransferCommandEvent</code>
	 *
	 * @param source the object on which the event occurred
	 * @param command the command sent to the server
	 */
	public FileTransferCommandEvent(Object source, String command) {
		// Call the parent
		super(source);
		// Set the internal reference to the command
		this.command = command;
	}

	/**
	 * Get the command sent to the server
	 *
	 * @return command string sent to the server
	 */
	public String getCommand() {
		// Returt the command member variable
		return command;
	}

	// Observer

	/**
	 * Accept this event and notify the <code>FileTransferListener</code>
	 * through <code>commandSent()</code>.
	 *
	 * @param l <code>FileTransferListener</code> to be notified of this event
	 */
	public void accept(FileTransferListener l) {
		// Fire the event safely
		if (l != null) {
			// Dispatches to commandSent. A null listener is ignored instead of throwing.
			l.commandSent(this);
		}
	}
}                // FileTransferCommandEvent
