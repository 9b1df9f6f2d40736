package com.elrorio.archive;

import java.io.File;
import java.util.EventObject;

public class FileExtractedEvent extends EventObject {

    /**
     * For serialization
     */
    private static final long serialVersionUID = -2669016231815638504L;

    private File file;

    public FileExtractedEvent(Object source, File file) {
        super(source);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void dispatch(FileArchiverListener l) {
        if (l != null)
            l.onFileDecompressed(this);
    }
}
