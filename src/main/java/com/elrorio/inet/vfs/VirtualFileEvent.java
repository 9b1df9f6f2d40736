package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.util.Map;
import java.util.Set;

/**
 * Represents an event that occurs when some operation is performed on a virtual file
 */
public abstract class VirtualFileEvent extends AbstractEvent {
    private final Account account;
    private final VirtualFile file;
    private final boolean userInitiated;
    private final Map<String, Object> attributes = CollectionTools.newMap();

    protected VirtualFileEvent(EventContext ctx, Account account, VirtualFile file, boolean userInitiated) {
        super(ctx);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        this.userInitiated = userInitiated;
    }

    public VirtualFile getFile() {
        return file;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isUserInitiated() {
        return userInitiated;
    }

    public Set<String> getAttributeNames() {
        return attributes.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String name) {
        return (T) attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        Assert.isValidString(name);
        attributes.put(name, value);
    }

    public void fire() {
        iterateHandlers();
    }
}
