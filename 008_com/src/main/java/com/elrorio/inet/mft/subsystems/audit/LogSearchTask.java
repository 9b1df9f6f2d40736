package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.DateRangeRequest;
import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.managedtransfer.LogSearch;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchTask implements Runnable {

    private EventContext context;
	private final LogSearch search;
	private final AuditStore store;
	private final Logger logger;
	private volatile boolean cancelled;

	private RecordIterator iterator;
	private LogWriter writer;
	private int processedCount;

	public LogSearchTask(EventContext context, LogSearch search, AuditStore store) {
		Assert.notNull(context);
		this.context = context;
		Assert.notNull(search);
		this.search = search;
		Assert.notNull(store);
		this.store = store;
		this.logger = Logger.getLogger(strings[1]);
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		try {
			initialize();
			searchRecords();
			saveSearch();
			postCompletedEvent();
		} catch (Throwable e) {
			handleFailure(e);
		} finally {
			cleanup();
		}
	}

	private void initialize() throws Exception {
		openIterator();
		openWriter();
		processedCount = 0;
		search.setCompletenessPercents(0);
		search.setErrorMessage(null);
	}

	private void searchRecords() throws Exception {
		int b = AuditException.abortFlag;

		while (!cancelled) {
			LogRecord record = iterator.next();
			if (record == null) break;
			processRecord(record);
			updateProgress();
			if (b != 0) break;
		}
		search.setCompletenessPercents(100);
	}

	private void handleFailure(Throwable e) {
		logWarning(String.format(strings[0],
			search.getName()), e);
		search.setCompletenessPercents(0);
		search.setErrorMessage(e.toString());
		postFailedEvent();
	}

	private void cleanup() {
		closeIterator();
		closeWriter();
	}

	private void openIterator() throws Exception {
		DateRangeRequest dateRangeRequest = new DateRangeRequest(search.getStartDate(),
			search.getEndDate()
		);
		iterator = context.post(dateRangeRequest).getRecordIterator();
	}

	private void openWriter() throws Exception {
		writer = store.openWriter(context.getName(), search.getName());
	}

	private void processRecord(LogRecord record) throws Exception {
		if (matches(record)) {
			writeRecord(record);
		}
	}

	private void updateProgress() {
		processedCount++;
		if (shouldReportProgress()) {
			search.setCompletenessPercents(iterator.getCompletenessPercents());
		}
	}

	private boolean shouldReportProgress() {
		return processedCount % 100 == 0;
	}

	private boolean matches(LogRecord record) {
		ExpressionContext expressionContext = buildContext(record);
		Object result = search.getCriteria().evaluate(expressionContext);
		return Boolean.TRUE.equals(result);
	}

	private ExpressionContext buildContext(LogRecord record) {
		ExpressionContext expressionContext = new ExpressionContext();
		expressionContext.setVariable(strings[10], record.getDate().getTime());
		expressionContext.setVariable(strings[11], record.getServerIP());
		expressionContext.setVariable(strings[8], record.getServerPort());
		expressionContext.setVariable(strings[12], record.getClientIP());
		expressionContext.setVariable(strings[13], record.getClientPort());
		expressionContext.setVariable(strings[9], record.getUsername());
		expressionContext.setVariable(strings[7], record.getClientRequest());
		expressionContext.setVariable(strings[6], record.getClientMessage());
		expressionContext.setVariable(strings[5], record.getServerStatus());
		expressionContext.setVariable(strings[3], record.getServerMessage());
		expressionContext.setVariable(strings[2], record.getInboundBytes());
		expressionContext.setVariable(strings[4], record.getOutboundBytes());
		return expressionContext;
	}

	private void writeRecord(LogRecord record) throws Exception {
		writer.write(record);
	}

	private void closeIterator() {
		if (iterator != null) iterator.close();
	}

	private void closeWriter() {
		if (writer != null) writer.close();
	}

	private void postFailedEvent() {
		context.post(new LogSearchCompletedEvent(context.getName(), search, false));
	}

	private void postCompletedEvent() {
		context.post(new LogSearchCompletedEvent(context.getName(), search, true));
	}

	private void saveSearch() throws Exception {
		store.saveSearch(context.getName(), search);
	}

	private void logWarning(String message, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message, e);
	}

	private static final String[] strings = {
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars(""))
	};

	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		// single characters get an extra mask
		if (chars.length < 2) chars[0] ^= 99;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char a;
			switch (i % 5) {
			case 0:
				a = (char) (chars[i] ^ 26);
				break;
			case 1:
				a = (char) (chars[i] ^ 25);
				break;
			case 2:
				a = (char) (chars[i] ^ 127);
				break;
			case 3:
				a = (char) (chars[i] ^ 62);
				break;
			default:
				a = (char) (chars[i] ^ 99);
				break;
			}
			chars[i] = a;
		}
		return new String(chars).intern();
	}
}
