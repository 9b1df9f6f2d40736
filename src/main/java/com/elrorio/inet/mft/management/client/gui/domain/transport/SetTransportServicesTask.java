/*
 * Saves the given transport services and configurations for one handler. It wraps a
 * SetTransportServicesRequest in a ManagerRequestTask titled with the saving string.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.SetTransportServicesRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SetTransportServicesTask extends ManagerRequestTask {

    private static final String TITLE = "title.saving";

    public SetTransportServicesTask(EventContext context, String handler, ServiceDescriptor[] services, Configuration[] configurations) {

        super(context, new StringResource(context, TITLE).toString(), new SetTransportServicesRequest(context, handler, services, configurations));
    }

    public void perform() throws Throwable {

        // start is called first and assertSuccess after it, so the outcome is checked only once
        // the task has been started.
        start();

        assertSuccess();
    }
}
