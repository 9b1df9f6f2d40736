package com.elrorio;

import java.io.File;
import java.util.EventObject;

public class FileEvent extends EventObject {

    private static final long serialVersionUID = -2519273170492992626L;
    private File file;

    public FileEvent(Object source, File file) {
        super(source);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void dispatchTo(MessageListener listener) {
        if (listener != null) listener.onFileEvent(this);
    }
}
