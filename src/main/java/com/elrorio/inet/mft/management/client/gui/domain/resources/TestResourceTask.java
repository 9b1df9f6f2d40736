/*
 * Wraps a TestResourceRequest for one descriptor in a ManagerRequestTask titled from the
 * "title.testing" string resource. perform calls start and then assertSuccess, so any Throwable
 * from either one reaches the caller; TestResourceRowAction turns it into an error event.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.TestResourceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.resources.ResourceDescriptor;

public final class TestResourceTask extends ManagerRequestTask {
    private static final String TITLE = "title.testing";

    public TestResourceTask(EventContext context, ResourceDescriptor resourceDescriptor) {
        super(context, new StringResource(context, TITLE).toString(), new TestResourceRequest(context,
                resourceDescriptor));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
}
