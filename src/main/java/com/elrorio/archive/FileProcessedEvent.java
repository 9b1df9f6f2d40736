package com.elrorio.archive;

import java.io.File;
import java.util.EventObject;

public class FileProcessedEvent extends EventObject {

    /**
     * For serialization
     */
    private static final long serialVersionUID = -2519273170492992626L;

    private File file;

    public FileProcessedEvent(Object source, File file) {
        super(source);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void dispatch(FileArchiverListener l) {
        if (l != null)
            l.onFileCompressed(this);
    }

}
