package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.subsystems.tagging.TagSet;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class TaggedRequest
    implements Request<TaggedRequestHandler> {

    private final String name;
    private final String label;
    private final VirtualFile folder;
    private TagSet tagging;

    public TaggedRequest(final String name, final String label, final VirtualFile folder) {

        Assert.notNull(name);
        this.name = name;

        Assert.notNull(label);
        this.label = label;

        Assert.notNull(folder);
        this.folder = folder;
    }

    public boolean accept(final TaggedRequestHandler requestHandler, final EventContext eventContext)
        throws RequestException {

        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {

        throw new RequestNotHandledException(this);
    }

    public String getName() {

        return name;
    }

    public String getLabel() {

        return label;
    }

    public VirtualFile getFolder() {

        return folder;
    }

    public TagSet getTagging() {

        return tagging;
    }

    public void setTags(final String... tags) {

        this.tagging = new TagSet(tags);
    }
}
