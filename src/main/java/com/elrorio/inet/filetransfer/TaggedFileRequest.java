package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.tagging.TagSet;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TaggedFileRequest implements Request<DataHandler> {
    private final String name;
    private final String path;
    private final VirtualFile file;
    private TagSet tags;

    public TaggedFileRequest(String name, String path, VirtualFile file) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(file);
        this.file = file;
    }

    public boolean accept(DataHandler handler, EventContext context) throws RequestException {
        handler.handleData(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }


    public String getName() {
        return name;
    }


    public String getPath() {
        return path;
    }

    public VirtualFile getFile() {
        return file;
    }

    public TagSet getTags() {
        return tags;
    }

    public void setTags(String... tags) {
        this.tags = new TagSet(tags);
    }
}
