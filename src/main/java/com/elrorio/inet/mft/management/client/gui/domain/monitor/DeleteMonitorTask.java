/*
 * Wraps a DeleteMonitorRequest for one monitor name in a domain as a ManagerRequestTask with a
 * localized title. perform starts the task and then asserts success, so the caller gets an
 * exception when the deletion did not succeed.
 */
package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.DeleteMonitorRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * Task that deletes {@link DirectoryMonitor}.
 */
final class DeleteMonitorTask
        extends ManagerRequestTask {

    //
    // Constants
    //

    private static final String TITLE = "DeleteMonitorTask.TITLE";

    //
    // Constructors
    //

    public DeleteMonitorTask(EventContext ctx, String domainName, String monitorName) {
        // The monitor is identified by its name alone.
        super(ctx, new StringResource(ctx, TITLE).toString(), new DeleteMonitorRequest(ctx, domainName, monitorName));
    }

    //
    // Public methods
    //

    /**
     * Performs monitor deletion.
     *
     * @throws Throwable if any error occurred.
     */
    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
}
