package com.elrorio.filetransfer;

/**
 * This event is raised on file rename attempt.
 * 
 * @see FileTransferListener#renameFile(FileTransferRenameFileEvent)
 * 
 */

public class FileTransferRenameFileEvent extends FileTransferEvent {
	
    private String oldFile;
	private String newFile;
	private String path;
	
	/**
	 * Three strings of the same type come in a row: old name, new name, then path. Callers must
	 * keep this order.
	 */
	public FileTransferRenameFileEvent(Object source,
            String oldFile, String newFile, String path) {
		super( source );
		this.oldFile = oldFile;
		this.newFile = newFile;
		this.path = path;
	}
	
	/**
	 * Returns a path to which the file was rename.
	 *@return a path
	 */
	public String getPath() {
        return this.path;
    }

	/**
	 * Returns a name of the file, before it was renamed.
	 *@return file name
	 */
	public String getOldFile() {
        return this.oldFile;
    }

	/**
	 * Returns a new name which was assigned to the file.
	 *@return file name
	 */
	public String getNewFile() {
        return this.newFile;
    }
	
    /**
     * Invokes <code>FileTransferListener.renameFile(this)</code> given the
     * specified listener is not null.
     * 
     * @param listener
     *            the <code>FileTransferListener</code> for this event.
     */
    public void accept( FileTransferListener listener ) {
		// A null listener is skipped without error, so nothing is dispatched.
		if ( listener != null ) {
			listener.renameFile( this );
		}
	}
}
