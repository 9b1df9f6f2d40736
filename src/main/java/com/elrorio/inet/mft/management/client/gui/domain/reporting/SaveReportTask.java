/*
 * Builds a ManagerRequestTask that stores a Report under a domain through StoreReportRequest,
 * titled with the localized "title.saving" text.
 */
package com.elrorio.inet.mft.management.client.gui.domain.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.StoreReportRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SaveReportTask extends ManagerRequestTask {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String TITLE = "title.saving";

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public SaveReportTask(EventContext context, String domain, Report report) {
        super(context, new StringResource(context, TITLE).toString(), new StoreReportRequest(context, domain, report));
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void perform() throws Throwable {
        // Running start and then assertSuccess lets a failed store reach the caller as a Throwable
        // from perform.
        start();
        assertSuccess();
    }
}
