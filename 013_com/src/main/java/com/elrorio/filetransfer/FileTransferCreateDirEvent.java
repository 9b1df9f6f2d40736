/*
 * Event holding a directory string and a path string, delivered through accept to the listener's
 * createDir callback.
 */
package com.elrorio.filetransfer;

public class FileTransferCreateDirEvent extends FileTransferEvent{

    private String dir;
    private String path;

    public FileTransferCreateDirEvent(Object source,String dir,String path) {
        super(source);

        this.dir = dir;
        this.path = path;
    }

    public String getDirectory(){
        return dir;
    }

    public String getPath(){
        return path;
    }

    public void accept(FileTransferListener listener){
        // A null listener is ignored rather than raising an error.
        if(listener!=null)
            listener.createDir(this);
    }
}
