package com.elrorio.inet.mft;

import com.elrorio.inet.mftserver.operation.TempFileEntry;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.Parameters;

import java.io.File;

public class FileEvent implements ConsumableEvent<FileEventListener> {

    public final VirtualFile container;
    public final String path;
    public final File localFile;
    public final String name;
    public final String type;

    private TempFileEntry operation;

    public FileEvent(VirtualFile container, String path, File localFile, String name, String type) {
        Parameters.assertNotNull(container);
        this.container = container;
        Parameters.assertStringValid(path);
        this.path = path;
        Parameters.assertNotNull(localFile);
        this.localFile = localFile;
        Parameters.assertStringValid(name);
        this.name = name;
        Parameters.assertStringValid(type);
        this.type = type;
    }

    @Override
    public boolean accept(FileEventListener visitor, EventContext context) throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
    	throw new EventNotHandledException(this);
    }

    public TempFileEntry getOperation() {
        return operation;
    }

    public void setOperation(TempFileEntry operation) {
        Parameters.assertNotNull(operation);
        this.operation = operation;
    }
}
