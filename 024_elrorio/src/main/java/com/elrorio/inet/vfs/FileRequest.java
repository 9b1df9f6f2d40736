package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FileRequest implements Request<FileRequestHandler> {

    private final VirtualFile file;


    public FileRequest(VirtualFile file) {
        Assert.notNull(file);
        this.file = file;
    }


    public VirtualFile getFile() {
        return file;
    }


    public boolean accept(FileRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }


    public void onNotHandled() throws Request.RequestException {
    }

}
