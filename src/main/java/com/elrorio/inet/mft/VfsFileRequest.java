package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.NameSet;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Set;

public class VfsFileRequest implements Request<VfsFileRequestHandler> {

    private final String name;
    private final String location;
    private final VirtualFile file;
    private final Set<String> subsystemNames;

    public VfsFileRequest(String name, String location, VirtualFile file, NameSet nameSet) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(location);
        this.location = location;
        Assert.notNull(file);
        this.file = file;
        subsystemNames = nameSet.getNames();
    }

    public boolean accept(VfsFileRequestHandler handler, EventContext context) throws RequestException {
        handler.handleVfsFileRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public VirtualFile getFile() {
        return file;
    }

    public Set<String> getSubsystemNames() {
        return subsystemNames;
    }
}
