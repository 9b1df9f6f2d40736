/*
 * Builds a ManagerRequestTask that deletes one named resource in a domain, titled with the
 * localized "title.deleting" text, and runs it through perform.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.DeleteResourceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DeleteResourceTask extends ManagerRequestTask {

    //~ Static fields/initializers ------------------------------------------------------------------
            
    private static final String TITLE = "title.deleting";

    //~ Constructors --------------------------------------------------------------------------------
        
    public DeleteResourceTask(EventContext context, String domain, String name) {
        super(context, new StringResource(context, TITLE).toString(), new DeleteResourceRequest(context, domain, name));
    }

    //~ Methods -------------------------------------------------------------------------------------

    public void perform() throws Throwable {
        // perform declares Throwable, so anything assertSuccess raises once start has run reaches
        // the caller unchanged.
        start();
        assertSuccess();
    }
}
