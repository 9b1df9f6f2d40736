/*
 * Domain event announcing that a report has finished, carrying the report itself; handlers
 * implementing the nested Handler interface receive it through accept, and isSuccess derives
 * success from the report's error message.
 */
package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ReportCompletedEvent extends AbstractDomainEvent
{
    private final Report report;

    /**
     * @param domain must be non-null
     * @param report must be non-null
     */
    public ReportCompletedEvent(EventContext domain, Report report) {
        super(domain);
        Assert.notNull(report);
        this.report = report;
    }

    public Report getReport() {
        return report;
    }

    public String getReportName() {
        return report.getName();
    }

    public boolean isSuccess()
    {
        String errorMessage;

        errorMessage = report.getErrorMessage();
        // A null or empty message counts as success; any text, such as an exception's toString,
        // means failure.
        return errorMessage==null || errorMessage.length()==0;
    }

    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler
    {
        void handle(ReportCompletedEvent event);
    }
}
