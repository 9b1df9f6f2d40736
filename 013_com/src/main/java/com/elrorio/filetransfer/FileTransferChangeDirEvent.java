/*
 * Event holding one directory string; accept passes it to the listener's changeDir callback.
 */
package com.elrorio.filetransfer;

public class FileTransferChangeDirEvent extends FileTransferEvent {

    // Attributes
    private String dir;

    public FileTransferChangeDirEvent(Object source, String dir) {
        super(source);

        this.dir = dir;
    }

    public String getDirectory() {
        return dir;
    }

    public void accept(FileTransferListener listener) {
        // A null listener is skipped silently, so nothing is delivered.
        if (listener != null)
            listener.changeDir(this);
    }
}
