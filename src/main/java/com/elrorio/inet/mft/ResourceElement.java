package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.NotHandledException;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceElement implements ConsumableEvent<ResourceElementVisitor> {

    public final String resourceName;
    public ResourceDescriptor descriptor;

    public ResourceElement(String resourceName) {
        super();
        Parameters.assertNotNull(resourceName);
        this.resourceName = resourceName;
    }

    @Override
    public boolean accept(ResourceElementVisitor visitor, EventContext context)
            throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new NotHandledException(this);
    }


}
