/*
 * Wraps a StoreMonitorRequest, which stores one directory monitor for a named domain, as a
 * ManagerRequestTask with a localized title. perform starts the task and then asserts success, so
 * callers such as NewMonitorAction learn of a failed store through the Throwable it throws.
 */
package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.StoreMonitorRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SaveMonitorTask extends ManagerRequestTask {


    //--------------------------------------------------------------------
    // Static Fields
    //--------------------------------------------------------------------

    private static final String TITLE = "SaveMonitorTask.TITLE";

    
    //--------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------

    public SaveMonitorTask(EventContext context, String domainName, DirectoryMonitor monitor) {
        super(context, new StringResource(context, TITLE).toString(), new StoreMonitorRequest(context, domainName, monitor));
    }


    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------

    public void perform() throws Throwable {
        // Success is checked only after start returns, never before the request has been started.
        start();
        assertSuccess();
    }
}
