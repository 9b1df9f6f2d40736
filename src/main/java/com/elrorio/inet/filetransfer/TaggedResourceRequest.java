package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.tagging.TagSet;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Set;

public class TaggedResourceRequest implements Request<TaggedResourceRequestHandler> {

    private final String       name;
    private final String       description;
    private final VirtualFile  root;
    private final Set<String>  tags;

    public TaggedResourceRequest(String name, String description, VirtualFile root, TagSet tags) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(description);
        this.description = description;

        Assert.notNull(root);
        this.root = root;

        this.tags = tags.getTags();
    }

    public boolean accept(TaggedResourceRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.process(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public VirtualFile getRoot() {
        return root;
    }

    public Set<String> getTags() {
        return tags;
    }
}
