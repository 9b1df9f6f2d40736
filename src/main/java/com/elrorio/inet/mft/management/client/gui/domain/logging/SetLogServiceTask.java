/*
 * Saves a log service descriptor and log configuration for one domain. It wraps a
 * SetLogServiceRequest in a ManagerRequestTask titled with the localized saving text.
 */
package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.SetLogServiceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SetLogServiceTask extends ManagerRequestTask {

    private static final String TITLE = "title.saving";

    public SetLogServiceTask(EventContext context, String domainName, ServiceDescriptor descriptor,
            LogConfiguration configuration) {
        super(context, new StringResource(context, TITLE).toString(), new SetLogServiceRequest(context, domainName,
                descriptor, configuration));
    }

    public void perform() throws Throwable {
        // start runs the request first, so that assertSuccess checks the outcome of this run.
        start();
        assertSuccess();
    }
}
