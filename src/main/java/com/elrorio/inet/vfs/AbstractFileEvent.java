package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.util.Map;
import java.util.Set;

public abstract class AbstractFileEvent extends AbstractEvent {
    private final Account account;
    private final VirtualFile file;
    private final boolean allowed;

    private final Map<String, Object> attributes = CollectionTools.newMap();

    public static boolean countInstances;

    protected AbstractFileEvent(EventContext context, Account account, VirtualFile file, boolean allowed) {
        super(context);

        boolean countInstance = countInstances;

        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        this.allowed = allowed;

        if (countInstance) eventCount++;
    }

    public VirtualFile getFile() {
        return file;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public Set<String> getAttributeNames() {
        return attributes.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String name) {
        return (T) attributes.get(name);
    }

    public void setAttribute(String name, Object object) {
        Assert.isValidString(name);
        attributes.put(name, object);
    }

    public void dispatch() {
        iterateHandlers();
    }
}
