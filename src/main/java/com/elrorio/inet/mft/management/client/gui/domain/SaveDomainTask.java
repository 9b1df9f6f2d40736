/*
 * Sends a StoreDomainRequest for the given descriptor through ManagerRequestTask, titled with the
 * localized saving message.
 */
package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.requests.StoreDomainRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class SaveDomainTask extends ManagerRequestTask {

    private static final String TITLE = "title.saving";


    public SaveDomainTask(EventContext context, DomainDescriptor descriptor) {
        super(context, new StringResource(context, TITLE).toString(), new StoreDomainRequest(context, descriptor));
    }


    /**
     * Starts the request, then calls assertSuccess, whose failure propagates to the caller through
     * throws Throwable.
     */
    public void perform() throws Throwable {
        start();

        assertSuccess();
    }
}
