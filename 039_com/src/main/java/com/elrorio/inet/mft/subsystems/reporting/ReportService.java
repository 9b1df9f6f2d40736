package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.ReportRequestEvent;
import com.elrorio.inet.mft.ReportRequestHandler;
import com.elrorio.inet.mft.subsystems.audit.AuditLogService;
import com.elrorio.inet.mft.subsystems.reporting.ReportOperation.Listener;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs report operations on a single background thread.
 */
public class ReportService extends AbstractService<EventContext> 
						   implements ReportRequestHandler, Listener {
	private static final String[] messages;
	static {
		// Decodes the message table
		final String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u0014';
		int index = -1;
		int key = 100;
		boolean lastBlock = false;
		while (true) {
			index++;
			final char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int position = 0;
			do {
				final int mask;
				switch (position % 7) {
					case 0:
						mask = 77;
						break;
					case 1:
						mask = 63;
						break;
					case 2:
						mask = 111;
						break;
					case 3:
						mask = 24;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 22;
						break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < dataLength) {
				segmentLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '#';
			index = -1;
			key = 87;
			lastBlock = true;
		}
		messages = decoded;
	}

	private final Reports reports;
	private final AuditLogService logSearches;
	private final Map<String, ReportOperation> operations;

	private ExecutorService engine;
	private final Logger logger;
		
	/**
     * Creates a report service
     * @param reports a manager for {@link Report} object
     * @param logSearches a service for retrieving searches of log records
	 */
	public ReportService(final Reports reports, final AuditLogService logSearches) {
		super();
		final boolean oldValue = ReportOperation.getDebugEnabled();;
		Parameters.assertNotNull(reports);
		this.reports = reports;
		Parameters.assertNotNull(logSearches);
		this.logSearches = logSearches;
		operations = new ConcurrentHashMap<String, ReportOperation>();
		logger = Logger.getLogger(messages[3]);
		if (Parameters.state() != null) ReportOperation.setDebugEnabled(!oldValue);
	}

	/**
	 * Starts a report with the given name. 
	 *  
	 * @param name report name
	 * @throws Exception if fails to start report
	 */
	public void startReport(final String name) throws Exception {
		startReport(name, this);
	}

	/**
	 * Starts a report with the given name and notifies the given listener of
	 * operation's result.
	 * 
	 * @param reportName name of report to be started
	 * @param listener listener notified of operation result
	 * @return report operation
	 * @throws Exception if fails to start report 
	 */
	public ReportOperation startReport(final String reportName, final Listener listener) throws Exception {
		try {
			if (operations.containsKey(reportName)) 
				return operations.get(reportName);
		} catch (final Exception e) {
			throw passThrough(e);
		}
		
		final Report report = reports.reportFor(ServiceRegistry.getName(), reportName);
		report.reset();
		reports.update(ServiceRegistry.getName(), report);
		
		return start(report, new ReportOperation.Listener() {
			
			@Override
			public void onOperationProgress(final ReportOperation operation, final Report report) {
				ReportService.this.onOperationProgress(operation, report);
				listener.onOperationProgress(operation, report);
			}
			
			@Override
			public void onOperationCompleted(final ReportOperation operation, final Report report) {
				ReportService.this.onOperationCompleted(operation, report);
				listener.onOperationCompleted(operation, report);
			}
			
			@Override
			public void onOperationCancelled(final ReportOperation operation, final Report report) {
				ReportService.this.onOperationCancelled(operation, report);
				listener.onOperationCancelled(operation, report);
			}
			
			@Override
			public void onOperationFailed(final ReportOperation operation, final Report report, final Throwable error) {
				ReportService.this.onOperationFailed(operation, report, error);
				listener.onOperationFailed(operation, report, error);
			}
		});
	}
	
	/**
	 * Stops the <code>Report</code> with the given name if it's started.
	 * 
	 * @param name name of report that should be stopped
	 */
	public void stopReport(final String name) {
		final ReportOperation op = operations.remove(name);
		if (op != null) op.cancel();
	}
		
	/**
	 * Updates all the started reports to mark them as broken
	 */
	public void fixBrokenReports() {
		try {
			reports.markBrokenReportsAsStopped(ServiceRegistry.getName());
		} catch (final Exception e) {
			logError(messages[4], e);
		}
	}		
	
	/**
	 * Starts a report with the name specified in the given event.
	 * 
	 * @param event report request event containing the name of report to be started 
	 * @param context event context
	 */
	@Override
	public void handle(final ReportRequestEvent event, final EventContext context) throws EventException {
		try	{
			startReport(event.reportName, event.listener);
		} catch (final Exception e) {
			throw new EventException(event, e);
		}
	}
	
	/**
	 * Handles operation's completeness progress updates.
	 * 
	 * @param operation operation
	 * @param report report
	 */
	@Override
	public void onOperationProgress(final ReportOperation operation, final Report report) {
		if (!operations.containsKey(report.getName())) return;
		
		try {
			reports.update(ServiceRegistry.getName(), report);
		} catch (final Exception e) {
			logError(messages[1], e);
		}
	}	
	
	/**
	 * Handles operation's successful completion. Updates the state of the <code>Report</code> associated 
	 * with the given <code>ReportOperation</code> and removes the operation.
	 * 
	 * @param operation operation
	 * @param report report
	 */
	@Override
	public void onOperationCompleted(final ReportOperation operation, final Report report) {
		if (operations.remove(report.getName()) == null) return;
		
		try {
			reports.update(ServiceRegistry.getName(), report);
			ServiceRegistry.post(new ReportCompletedEvent(ServiceRegistry.getName(), operation.report(), true));
		} catch (final Exception e) {
			logError(messages[0], e);
		}
	}
	
	/**
	 * Handles operation's cancellation. Updates the state of the <code>Report</code> associated 
	 * with the given <code>ReportOperation</code> and removes the operation.
	 * 
	 * @param operation operation
	 * @param report report
	 */
	@Override
	public void onOperationCancelled(final ReportOperation operation, final Report report) {
		if (operations.remove(report.getName()) == null) return;
		
		try {
			reports.update(ServiceRegistry.getName(), report);
			ServiceRegistry.post(new ReportCompletedEvent(ServiceRegistry.getName(), operation.report(), false));
		} catch (final Exception e) {
			logError(messages[0], e);
		}		
	}
	
	/**
	 * Handles operation's failure. Updates the state of the <code>Report</code> associated 
	 * with the given <code>ReportOperation</code> and removes the operation.
	 * 
	 * @param operation operation
	 * @param report report
	 * @param error cause of failure
	 */
	@Override
	public void onOperationFailed(final ReportOperation operation, final Report report, final Throwable error) {
		if (operations.remove(report.getName()) == null) return;
		
		try {
			reports.update(ServiceRegistry.getName(), report);
			ServiceRegistry.post(new ReportCompletedEvent(ServiceRegistry.getName(), operation.report(), false));
		} catch (final Exception e) {
			logError(messages[0], e);
		}		
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void actualStart() throws Exception {	
		engine = Executors.newSingleThreadExecutor(NamedThreadFactory.daemon(messages[2]));
		attach();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void actualStop() {
		detach();
		stopReports();
		engine.shutdown();
	}
	
	/**
	 * Attaches system event handlers
	 */
	protected void attach() {
		ServiceRegistry.attach(this, ReportRequestEvent.class);
	}

	/**
	 * Detaches system event handlers
	 */
	protected void detach() {
		ServiceRegistry.detach(this, ReportRequestEvent.class);
	}
	
	private ReportOperation start(final Report report, final Listener listener) {
		final ReportOperation op = new ReportOperation(listener, ServiceRegistry, report, logSearches);
		operations.put(report.getName(), op);
		engine.submit(op);
		
		return op;
	}		
	
	private void stopReports() {
		final boolean oldValue = ReportOperation.isNotDebugEnabled();;
		final List<ReportOperation> ops = new ArrayList<ReportOperation>(operations.values());
		for (final ReportOperation op : ops)
			{
				op.cancel();
				if( !oldValue ) return;
				
			}		
		operations.clear();
	}
	
	private void logError(final String message, final Throwable e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, message, e);		
	}

	private static java.lang.Exception passThrough(final java.lang.Exception e) {
		return e;
	}
}
