/*
 * Event describing a rename from oldFile to newFile within path, passed by accept to the
 * listener's renameFile callback; all three strings are stored as given.
 */
package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent {

    private String oldFile;
    private String newFile;
    private String path;

    public FileTransferRenameFileEvent(Object source,String oldFile,String newFile,String path){
        super(source);
        this.oldFile = oldFile;
        this.newFile = newFile;
        this.path = path;
    }

    public String getPath(){
        return path;
    }

    public String getOldFile(){
        return oldFile;
    }

    public String getNewFile(){
        return newFile;
    }

     public void accept(FileTransferListener listener) {
        // With a null listener the call does nothing.
        if (listener != null)
            listener.renameFile(this);
    }
}
