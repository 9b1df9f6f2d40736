package com.elrorio.inet.mft;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class ReportEvent extends AbstractEvent {

	
	private final Report report;
	
	public ReportEvent(EventContext context, Report report) {
		super(context);
		Assert.notNull(report);
		this.report = report;
	}
	
	public Report getReport() {
		return report;
	}
	
	@Override
	public void setHandled() {
		super.setHandled();
	}
	
	public ReportEvent dispatch() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((ReportEventHandler)handler).handle(this);
	}

}
