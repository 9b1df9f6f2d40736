package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.filetransfer.RecordQuery;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.audit.AuditLogStore;
import com.elrorio.util.EventBus;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportOperation implements Runnable {

	private final Listener listener;
	private final EventBus domain;
	private final Report report;
	private final AuditLogStore logSearchRepository;
	private final Logger logger;
	private volatile boolean cancelled;

	private RecordIterator iterator;
	private Metrics[] metrics;
	private int recordCount;

	private static final String[] messages;

	static {
		String[] decoded = new String[5];
		int count = decodeSegments("", '3', 44, decoded, 0);
		decodeSegments("", '\t', 82, decoded, count);
		messages = decoded;
	}

	public ReportOperation(Listener listener, EventBus domain, Report report, AuditLogStore logSearchRepository) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		Parameters.assertNotNull(domain);
		this.domain = domain;
		Parameters.assertNotNull(report);
		this.report = report;
		Parameters.assertNotNull(logSearchRepository);
		this.logSearchRepository = logSearchRepository;
		logger = Logger.getLogger(messages[1]);
	}

	public Report report() {
		return report;
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		try {
			awaitSearchResult();
			init();
			fillMetrics();
			setupResults();
		} catch (Throwable e) {
			processError(e);
		} finally {
			cleanup();
		}
	}

	private void awaitSearchResult() throws Exception {
		if (report.searchResultUsed()) {
			awaitSearchCompleted();
		}
	}

	private void init() throws Exception {
		initIterator();
		initMetrics();
		recordCount = 0;
	}

	private void fillMetrics() throws IOException {
		while (!cancelled) {
			LogRecord record = iterator.next();
			if (record == null) {
				break;
			}
			processRecord(record);
			updateCompletenessPercents();
		}
	}

	private void setupResults() {
		if (!cancelled) {
			report.setMetricses(metrics);
			report.setCompletenessPercents(100);
			listener.onOperationCompleted(this, report);
		} else {
			report.setErrorMessage(messages[3]);
			listener.onOperationCancelled(this, report);
		}
	}

	private void processError(Throwable e) {
		logErrorCreatingReport(e);
		report.setErrorMessage(e.toString());
		listener.onOperationFailed(this, report, e);
	}

	private void cleanup() {
		closeIterator();
	}

	private void awaitSearchCompleted() throws Exception {
		String searchName = report.getSearchName();
		while (true) {
			LogSearch search = logSearchRepository.getSearch(domain.getName(), searchName);
			if (!search.errorOccurred()) {
				if (search.completed()) {
					break;
				}
			} else {
				throw new Exception(String.format(messages[2], searchName));
			}
			Thread.sleep(1000);
		}
	}

	private void initIterator() throws Exception {
		if (report.searchResultUsed()) {
			iterator = logSearchRepository.iterateRecords(domain.getName(), report.getSearchName());
		} else {
			iterator = domain.dispatch(new RecordQuery(null, null)).recordIterator();
		}
	}

	private void initMetrics() {
		metrics = IterationUtils.toArray(IterationUtils.toList(report.getMetricses()), Metrics.class);
		for (Metrics m : metrics) {
			m.reset();
		}
	}

	private void closeIterator() {
		if (iterator != null) {
			iterator.close();
		}
	}

	private void processRecord(LogRecord record) {
		updateMetrics(record);
	}

	private void updateMetrics(LogRecord record) {
		for (Metrics m : metrics) {
			update(m, record);
		}
	}

	private void update(Metrics metrics, LogRecord record) {
		try {
			metrics.update(report, record);
		} catch (Exception e) {
			logErrorUpdatingMetrics(record, e);
		}
	}

	private void updateCompletenessPercents() {
		++recordCount;
		if (shouldUpdateCompletenessPercents()) {
			report.setCompletenessPercents(iterator.completenessPercents());
			listener.onOperationProgress(this, report);
		}
	}

	private boolean shouldUpdateCompletenessPercents() {
		return recordCount % 1000 == 0;
	}

	private void logErrorCreatingReport(Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(messages[4], report.getName()), e);
		}
	}

	private void logErrorUpdatingMetrics(LogRecord record, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(messages[0], report.getName(), record), e);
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
					mask = 109;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 122;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public interface Listener {
		void onOperationProgress(ReportOperation operation, Report report);

		void onOperationCompleted(ReportOperation operation, Report report);

		void onOperationCancelled(ReportOperation operation, Report report);

		void onOperationFailed(ReportOperation operation, Report report, Throwable error);
	}

}
