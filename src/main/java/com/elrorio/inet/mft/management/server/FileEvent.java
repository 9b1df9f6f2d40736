/*
 * Event that carries a domain to FileEventHandler instances and collects a file from them.
 * dispatch hands the event to the handlers through accept, then calls assertHandled, so a handler
 * is expected to answer through setFile.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.io.File;

public class FileEvent extends AbstractEvent {

    private final Domain domain;
    private File file;

    public FileEvent(EventContext context, Domain domain) {
        super(context);
        Assert.notNull(domain);
        this.domain = domain;
    }

    public Domain getDomain() {
        return domain;
    }

    public File getFile() {
        return file;
    }

    /**
     * Setting a non-null file also marks the event handled; the domain and the file are the
     * event's only data.
     */
    public void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
        setHandled();
    }

    public FileEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((FileEventHandler)handler).onFileEvent(this);
    }

}
