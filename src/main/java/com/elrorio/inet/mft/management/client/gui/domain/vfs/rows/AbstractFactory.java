/*
 * Base for the row factories: constructing any subclass binds it to the given event context as the
 * handler for row-creation requests.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs.rows;

import com.elrorio.inet.mft.management.client.gui.domain.vfs.CreateVirtualFileDescriptorRowRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class AbstractFactory implements CreateVirtualFileDescriptorRowRequest.Handler {

    private final EventContext context;

    protected AbstractFactory(final EventContext context) {
        Assert.notNull(context);
        this.context = context;
        // Requires a non-null context; because binding happens here, creating a factory is all it
        // takes to register it.
        this.context.bind(CreateVirtualFileDescriptorRowRequest.class, this);
    }
}
