/*
 * Fetches the domain list through a GetDomainsRequest under a localized loading title.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.requests.GetDomainsRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class GetDomainsTask extends ManagerRequestTask {

    private static final String TITLE = "title.loading";

    public GetDomainsTask(final EventContext context) {
        super(context, new StringResource(context, TITLE).toString(), true, new GetDomainsRequest(context));
    }

    public DomainDescriptor[] getDescriptors() {
        // The cast holds because the constructor passes a GetDomainsRequest as the request.
        return ((GetDomainsRequest)request).getDescriptors();
    }

    /**
     * Calls start, then assertSuccess, which may throw; returns this so a caller can chain
     * getDescriptors.
     */
    public GetDomainsTask perform() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

}
