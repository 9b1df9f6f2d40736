package com.elrorio.inet.mft;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/** Event used to notify of a report array. */
public final class ReportArrayEvent extends AbstractEvent {

    private Report[] reports;

    /** Creates a new instance of ReportArrayEvent.
     * 
     * @param context context of the event. */
    public ReportArrayEvent(EventContext context) {
        super(context);
    }

    /** Retrieves the event value.
     * 
     * @return Event value. */
    public Report[] getReports() {
        return reports;
    }

    /** Sets the event value.
     * 
     * @param reports Array of reports
     * @throws NullPointerException If the value is null. */
    public void setReports(Report[] reports) {
        Assert.notNull(reports);

        this.reports = reports;
        setHandled();
    }

    /** Awaits for completion of event notification.
     * 
     * @return This instance for logical chaining purposes.
     * @throws HandleException If the event was not handled. */
    public ReportArrayEvent await() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ReportArrayEventHandler) handler).handle(this);
    }
}
