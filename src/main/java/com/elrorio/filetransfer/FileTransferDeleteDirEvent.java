package com.elrorio.filetransfer;

/**
 * Firred by the <code>FileTransfer</code> object after a <code>deleteDir()</code> method call.
 * <p>
 * Provides information to the listeners about the remote directory that is deleted.
 * </p>
 */
public class FileTransferDeleteDirEvent extends FileTransferEvent {
    /**
     * Entry path relative to dir, not a full path.
     */
    private String path;
    /**
     * Full path of the remote directory that contained the entry. Neither field is checked, so
     * either may be null.
     */
    private String dir;

    /**
     * Default constructor for the <code>FileTransferDeleteDirEvent</code>
     * 
     * @param source
     *            the object on which the event occurred
     * @param dir
     *            full path of the remote directory containing the entry to be deleted
     * @param path
     *            represents the path of the entry in relation to the path of the parent dir
     */
    public FileTransferDeleteDirEvent(Object source, String dir, String path) {
        // Call the parent
        super(source);
        // Set the internal reference to the directory
        this.dir = dir;
        // Set the path
        this.path = path;
    }

    /**
     * Get the full path of the remote directory from where the entry has been deleted
     * 
     * @return the full path of the remote directory
     */
    public String getDirectory() {
        // Returt the directory member variable
        return dir;
    }

    /**
     * Get the relative path of the entry with respect to the parent directory path
     * 
     * @return the relative path of the entry
     */
    public String getPath() {
        // Returt the path member variable
        return path;
    }

    // Observer

    /**
     * Accept this event and notify the <code>FileTransferListener</code> through <code>deleteDir()</code>.
     * 
     * @param l
     *            <code>FileTransferListener</code> to be notified of this event
     */
    public void accept(FileTransferListener l) {
        // Fire the event safely
        if (l != null) {
            // Dispatches to deleteDir. A null listener is ignored instead of throwing.
            l.deleteDir(this);
        }
    }
}
/* FileTransferDeleteDirEvent */
