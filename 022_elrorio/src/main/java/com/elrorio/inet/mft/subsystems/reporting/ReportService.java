package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.filetransfer.ReportRequest;
import com.elrorio.inet.filetransfer.ReportRequestHandler;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.subsystems.audit.AuditLogStore;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportService extends AbstractService<EventBus> implements ReportRequestHandler, ReportOperation.Listener {

	private final ReportRepository reportRepository;
	private final AuditLogStore logSearchRepository;
	private final Map<String, ReportOperation> operations;
	private ExecutorService engine;
	private final Logger logger;

	private static final String[] messages;

	static {
		String[] decoded = new String[5];
		int count = decodeSegments("", '\u0014', 111, decoded, 0);
		decodeSegments("", '\u0018', 6, decoded, count);
		messages = decoded;
	}

	public ReportService(ReportRepository reportRepository, AuditLogStore logSearchRepository) {
		Parameters.assertNotNull(reportRepository);
		this.reportRepository = reportRepository;
		Parameters.assertNotNull(logSearchRepository);
		this.logSearchRepository = logSearchRepository;
		operations = new ConcurrentHashMap<>();
		logger = Logger.getLogger(messages[2]);
	}

	public void startReport(String name) throws Exception {
		startReport(name, this);
	}

	public ReportOperation startReport(String name, final ReportOperation.Listener listener) throws Exception {
		if (operations.containsKey(name)) {
			return operations.get(name);
		} else {
			Report report = reportRepository.reportFor(config.getName(), name);
			report.reset();
			reportRepository.replace(config.getName(), report);
			return start(report, new ReportOperation.Listener() {
				public void onOperationProgress(ReportOperation operation, Report report) {
					ReportService.this.onOperationProgress(operation, report);
					listener.onOperationProgress(operation, report);
				}

				public void onOperationCompleted(ReportOperation operation, Report report) {
					ReportService.this.onOperationCompleted(operation, report);
					listener.onOperationCompleted(operation, report);
				}

				public void onOperationCancelled(ReportOperation operation, Report report) {
					ReportService.this.onOperationCancelled(operation, report);
					listener.onOperationCancelled(operation, report);
				}

				public void onOperationFailed(ReportOperation operation, Report report, Throwable error) {
					ReportService.this.onOperationFailed(operation, report, error);
					listener.onOperationFailed(operation, report, error);
				}
			});
		}
	}

	public void stopReport(String name) {
		ReportOperation operation = operations.remove(name);
		if (operation != null) {
			operation.cancel();
		}
	}

	public void fixBrokenReports() {
		try {
			reportRepository.markBrokenReportsAsStopped(config.getName());
		} catch (Exception e) {
			logError(messages[1], e);
		}
	}

	public void handle(ReportRequest request, EventBus flowTracer) throws EventException {
		try {
			startReport(request.name, request.listener);
		} catch (Exception e) {
			throw new EventException(request, e);
		}
	}

	public void onOperationProgress(ReportOperation operation, Report report) {
		if (!operations.containsKey(report.getName())) {
			return;
		}
		try {
			reportRepository.replace(config.getName(), report);
		} catch (Exception e) {
			logError(messages[0], e);
		}
	}

	public void onOperationCompleted(ReportOperation operation, Report report) {
		if (operations.remove(report.getName()) == null) {
			return;
		}
		try {
			reportRepository.replace(config.getName(), report);
			config.dispatch(new ReportCompletedEvent(config.getName(), operation.report(), true));
		} catch (Exception e) {
			logError(messages[0], e);
		}
	}

	public void onOperationCancelled(ReportOperation operation, Report report) {
		if (operations.remove(report.getName()) == null) {
			return;
		}
		try {
			reportRepository.replace(config.getName(), report);
			config.dispatch(new ReportCompletedEvent(config.getName(), operation.report(), false));
		} catch (Exception e) {
			logError(messages[0], e);
		}
	}

	public void onOperationFailed(ReportOperation operation, Report report, Throwable error) {
		if (operations.remove(report.getName()) == null) {
			return;
		}
		try {
			reportRepository.replace(config.getName(), report);
			config.dispatch(new ReportCompletedEvent(config.getName(), operation.report(), false));
		} catch (Exception e) {
			logError(messages[4], e);
		}
	}

	protected void actualStart() throws Exception {
		engine = Executors.newSingleThreadExecutor(BaseThreadFactory.create(messages[3]));
		attach();
	}

	protected void actualStop() {
		detach();
		stopReports();
		engine.shutdown();
	}

	protected void attach() {
		config.subscribe(this, ReportRequest.class);
	}

	protected void detach() {
		config.unsubscribe(this, ReportRequest.class);
	}

	private ReportOperation start(Report report, ReportOperation.Listener listener) {
		ReportOperation operation = new ReportOperation(listener, config, report, logSearchRepository);
		operations.put(report.getName(), operation);
		engine.submit(operation);
		return operation;
	}

	private void stopReports() {
		for (ReportOperation operation : new ArrayList<>(operations.values())) {
			operation.cancel();
		}
		operations.clear();
	}

	private void logError(String message, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, e);
		}
	}

	// Splits the encoded data into segments; each following segment is prefixed by a char holding its length.
	private static int decodeSegments(String data, int firstLength, int key, String[] target, int count) {
		int length = data.length();
		int segmentLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[count++] = decode(data.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position >= length) {
				return count;
			}
			segmentLength = data.charAt(position);
		}
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 113;
					break;
				default:
					mask = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
