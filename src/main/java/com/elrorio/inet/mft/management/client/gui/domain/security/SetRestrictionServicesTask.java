/*
 * Wraps a SetRestrictionServicesRequest for one domain and its descriptors in a manager request
 * task whose title is read from the resource key title.saving.
 */
package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.SetRestrictionServicesRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SetRestrictionServicesTask extends ManagerRequestTask {
    private static final String TITLE = "title.saving";

    public SetRestrictionServicesTask(EventContext context, String domainName, ServiceDescriptor[] descriptors) {
        super(context, new StringResource(context, TITLE).toString(), new SetRestrictionServicesRequest(context, domainName,
            descriptors));
    }

    /**
     * Runs start and then assertSuccess; ApplyAction treats a normal return as a completed save
     * and anything thrown as an error to report.
     */
    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
}
