package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class AccessRequest2 extends PermissionRequest {

    private final String name;
    private final int level;
    private final boolean granted;

    public AccessRequest2(EventContext context, String name, int level, boolean granted) {
        super(context);
        Assert.notNull(name);
        this.name = name;
        this.level = level;
        this.granted = granted;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public boolean getGranted() {
        return granted;
    }

    public AccessRequest2 checkPermission() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResponseListener2)handler).onResponse(this);
    }

}
