/*
 * Runs a GetReportsRequest for one domain as a ManagerRequestTask and exposes the reports that the
 * request returned.
 */
package com.elrorio.inet.mft.management.client.gui.domain.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.GetReportsRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class GetReportsTask extends ManagerRequestTask {

    private static final String TITLE = "title.loading";

    public GetReportsTask(EventContext context, String domainName) {
        super(context, new StringResource(context, TITLE).toString(), new GetReportsRequest(context, domainName));
    }

    public Report[] getReports() {
        // The inherited request is the GetReportsRequest passed to the constructor, so the cast
        // holds; the reports come from running it in perform.
        return ((GetReportsRequest) request).getReports();
    }

    public GetReportsTask perform() throws Throwable {
        start();
        assertSuccess();
        // Returning this lets callers chain perform().getReports(), as ReloadReportsAction does.
        return this;
    }

}
