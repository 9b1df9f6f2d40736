package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.filetransfer.ReportRequest;
import com.elrorio.inet.filetransfer.ResultRequestHandler2;
import com.elrorio.inet.filetransfer.ServiceStatusHandler;
import com.elrorio.inet.filetransfer.KeyValueRequest;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

/**
 * ReportingServiceFactory creates ReportingService with itself as listener and the service notifies it back when a
 * report is completed.
 */
public class ReportingServiceFactory extends AbstractServiceFactory implements ReportingService.Listener, ServiceStatusHandler, ResultRequestHandler2 {

	private static final String subsystemKey;

	public ReportingServiceFactory(String subsystemContext, SubsystemContext context)
	{
		super(subsystemKey, subsystemContext, context);
	}

	public synchronized void onReportCompleted(ReportingService service, EventContext context)
	{
		String key = context.getName();
		ReportServiceDescriptor descriptor = new ReportServiceDescriptor(service.getReports());
		storeDescriptor(key, descriptor);
		publishDescriptor(key, descriptor);
	}

	public synchronized void handle(ReportRequest request, EventContext context) throws Request.RequestException
	{
		boolean hook = FormatterEnvironment.breakAfterFirst;
		try {
			String key = request.getName();
			ReportingService service = (ReportingService) getService(key);
			service.addReport(request.getReport());
			ReportServiceDescriptor descriptor = new ReportServiceDescriptor(service.getReports());
			storeDescriptor(key, descriptor);
			publishDescriptor(key, descriptor);
		}
		catch (Exception e) {
			throw new Request.RequestException(request, e);
		}
		if (AbstractEvent.flag)
			FormatterEnvironment.breakAfterFirst = !hook;
	}

	public synchronized void handle(KeyValueRequest request, EventContext context) throws Request.RequestException
	{
		boolean hook = FormatterEnvironment.breakAfterFirst;
		try {
			String key = request.getName();
			ReportingService service = (ReportingService) getService(key);
			service.deleteReport(request.getValue());
			ReportServiceDescriptor descriptor = new ReportServiceDescriptor(service.getReports());
			storeDescriptor(key, descriptor);
			publishDescriptor(key, descriptor);
		}
		catch (Exception e) {
			throw new Request.RequestException(request, e);
		}
		if (hook)
			AbstractEvent.flag = !AbstractEvent.flag;
	}

	@Override
	protected boolean supports(ServiceDescriptor descriptor)
	{
		return ReportServiceDescriptor.class == descriptor.getClass();
	}

	@Override
	protected ServiceDescriptor getDefaultDescriptor()
	{
		return new ReportServiceDescriptor();
	}

	@Override
	protected Service<EventContext> createService(ServiceDescriptor descriptor, String host)
			throws Exception {
		ReportServiceDescriptor castedDescriptor = (ReportServiceDescriptor) descriptor;
		return new ReportingService(castedDescriptor.getReports(), this);
	}

	@Override
	protected void attach()
	{
		super.attach();
		context.attach(this, ReportRequest.class);
		context.attach(this, KeyValueRequest.class);
	}

	@Override
	protected void detach()
	{
		context.detach(this, ReportRequest.class);
		context.detach(this, KeyValueRequest.class);
		super.detach();
	}

	static {
		char[] chars = "".toCharArray();
		if (chars.length < 2)
			chars[0] ^= 46;
		for (int i = 0, c = chars.length; c > i; i++)
			chars[i] ^= switch (i % 5) {
				case 0 -> 115;
				case 1 -> 67;
				case 2 -> 107;
				case 3 -> '~';
				default -> 46;
			};
		subsystemKey = new String(chars).intern();
	}
}
