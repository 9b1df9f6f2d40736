/*
 * Manager request task that sends a SetEventServiceRequest for a class id and service descriptor
 * under a localized saving title. perform starts the request and then asserts that it succeeded.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.SetEventServiceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SetEventServiceTask extends ManagerRequestTask {
    private static final String TITLE = "title.saving";

    public SetEventServiceTask(EventContext context, String classId,
                               ServiceDescriptor serviceDescriptor) {

        super(context, new StringResource(context, TITLE).toString(),
            new SetEventServiceRequest(context, classId, serviceDescriptor));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
}
