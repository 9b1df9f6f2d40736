/*
 * Wraps a request that stores a resource descriptor under a domain name in a manager request task
 * whose title comes from the "title.saving" string resource. perform runs start and then
 * assertSuccess in that order, and any Throwable from either goes to the caller.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.StoreResourceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.resources.ResourceDescriptor;

final class SaveResourceTask extends ManagerRequestTask {

    private static final String TITLE = "title.saving";

    public SaveResourceTask(EventContext context, String domainName, ResourceDescriptor descriptor) {
        super(context, new StringResource(context, TITLE).toString(), new StoreResourceRequest(context, domainName, descriptor));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
}
