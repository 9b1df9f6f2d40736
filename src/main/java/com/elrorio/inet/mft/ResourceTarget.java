package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.VisitableEvent;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceTarget implements VisitableEvent<ResourceVisitor> {

    public ResourceDescriptor resource;
    public final String name;

    public ResourceTarget(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    @Override
    public boolean accept(ResourceVisitor visitor, EventContext context) throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new UnhandledEventException(this);
    }
}
