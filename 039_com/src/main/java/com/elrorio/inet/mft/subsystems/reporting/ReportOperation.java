package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.IteratorRequestEvent;
import com.elrorio.inet.mft.subsystems.audit.AuditLogService;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.IteratorFunctions;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds a report by feeding log records to the report's metrics.
 */
public  class ReportOperation implements Runnable {

	private static boolean debugEnabled = false;
	private static final String[] messages;
	static {
		// Decodes the message table
		final String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u001b';
		setDebugEnabled(false);
		int index = -1;
		int key = 114;
		boolean lastBlock = false;
		while (true) {
			index++;
			final char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int position = 0;
			do {
				final int mask;
				switch (position % 7) {
					case 0:
						mask = 53;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 50;
						break;
					default:
						mask = 18;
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
			key = 70;
			lastBlock = true;
		}
		messages = decoded;
	}
	private final Listener listener;
	private final EventContext domain;
	private final Report report;
	private final AuditLogService logSearches;
	private final Logger logger;
	
	private volatile boolean cancelled;
	
	private RecordIterator iterator;
	private Metrics[] metrics;
	private int recordCount;
		
	/**
	 * Creates a report operation
	 * @param listener report listener
	 * @param domain  context
	 * @param report  the report
	 * @param logSearches  log searches
	 */
	public ReportOperation(final Listener listener, final EventContext domain, final Report report, final AuditLogService logSearches) {
		super();
		Parameters.assertNotNull(listener);
		this.listener = listener;
		Parameters.assertNotNull(domain);
		this.domain = domain;
		final boolean debug = getDebugEnabled();
		Parameters.assertNotNull(report);
		this.report = report;
		Parameters.assertNotNull(logSearches);
		this.logSearches = logSearches;
		this.logger = Logger.getLogger(messages[3]);
		if (debug) {
			Parameters.setState(new int[5]);
		}
	}
			
	/** 
	 * Returns report
	 * @return the report
	 */
	public Report report() {
		return report;
	}

	/**
	 * Cancel report
	 */
	public void cancel() {				
		cancelled = true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try{
			awaitSearchResult();
		    init();	
			fillMetrics();
			setupResults();
		}
		catch(final Throwable e){
			processError(e);
		}
		finally {
			cleanup();
		}
	}

	private void awaitSearchResult() throws Exception {
		try {
			if (report.searchResultUsed()) {
				awaitSearchCompleted();
			}	
	   }
	   catch(final Exception e){
		  throw passThrough(e);
		}		
	}
	
	private void init() throws Exception {					
		initIterator();		
		initMetrics();
		recordCount = 0;
	}

	private void fillMetrics() throws IOException {
		try	{
			final boolean continuous = isNotDebugEnabled();
			for (LogRecord record; !cancelled; )
				if ((record = iterator.next()) != null) {
					processRecord(record);
					updateCompletenessPercents();
					if (!continuous) break;
				}
				else break;			
		}
		catch(final IOException e) {
			throw rethrowUnchecked(passThrough(e));
		}
	}

	private void setupResults() {
		final boolean debug = getDebugEnabled();
		if (!cancelled) {
			report.setMetricses(metrics);
			report.setCompletenessPercents(100);
			listener.onOperationCompleted(this, report);
			if (!debug) return;
		}
		report.setErrorMessage(messages[1]);
		listener.onOperationCancelled(this, report);
	}
	
	private void processError(final Throwable e) {
		logErrorCreatingReport(e);
		report.setErrorMessage(e.toString());
		listener.onOperationFailed(this, report, e);			
	}	

	private void cleanup() {
		closeIterator();		
	}
	
	private void awaitSearchCompleted() throws Exception {	
		final boolean debug = getDebugEnabled();
		final String searchName = report.getSearchName();

		// polls the search once a second until it completes or fails
		do {
			final LogSearch search = logSearches.getSearch(domain.getName(), searchName);					
			
			if (search.errorOccurred()) {
				throw new Exception(java.lang.String.format(messages[2], searchName));
			}
			try {
				if (search.completed()) break;
			} catch (final Exception e) {
				throw passThrough(e);
			}
			
			Thread.sleep(1000);			
		} while (!debug);
	}
	
	private void initIterator() throws Exception {
		try {
			iterator = report.searchResultUsed() ? 
					logSearches.openRecords(domain.getName(), report.getSearchName()) : 
					domain.post(new IteratorRequestEvent(null, null)).iterator();
		} catch (final Exception e) {
			throw passThrough(e);
		}
	}	
	
	private void initMetrics() {	
		metrics = IteratorFunctions.toArray(IteratorFunctions.copyAll(report.getMetricses()), Metrics.class);						
		final boolean debug = getDebugEnabled();
		for (final Metrics m : metrics) {
			m.reset();
			if (debug) break;
		}
	}

	private void closeIterator() {
		if (iterator != null)
			iterator.close();
	}				

	private void processRecord(final LogRecord record) {
		updateMetrics(record);		
	}

	private void updateMetrics(final LogRecord record) {
		final boolean debug = getDebugEnabled();
		for (final Metrics m : metrics) {
			update(m, record);
			if (debug) break;
		}
	}

	private void update(final Metrics m, final LogRecord record) {
		try {
			m.update(report, record);
		}
		catch(final Exception e) {
			logErrorUpdatingMetrics(record, e);
		}		
	}
	
	private void updateCompletenessPercents() {
		recordCount++;	
		if (shouldUpdateCompletenessPercents()) {
			report.setCompletenessPercents(iterator.completenessPercents());
			listener.onOperationProgress(this, report);
		}
	}
	
	private boolean shouldUpdateCompletenessPercents() {
		return recordCount % 1000 == 0;
	}

	private void logErrorCreatingReport(final Throwable e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, java.lang.String.format(messages[0], report.getName()), e);
	}

	private void logErrorUpdatingMetrics(final LogRecord record, final Throwable e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, java.lang.String.format(messages[4], report.getName(), record), e);		
	}
	
	
	/**
	 * Operation listener
	 */
	public interface Listener {
		
		/**
		 * Notifies of completeness update.
		 * 
		 * @param operation operation
		 * @param report  report reference
		 */
		void onOperationProgress(ReportOperation operation, Report report);
		
		/**
		 * Notifies of successful completion. 
		 * 
		 * @param operation operation
		 * @param report report
		 */
		void onOperationCompleted(ReportOperation operation, Report report);
		
		/**
		 * Notifies of cancellation.
		 * 
		 * @param operation operation
		 * @param report report
		 */
		void onOperationCancelled(ReportOperation operation, Report report);
		
		/**
		 * Notifies of failure.
		 * 
		 * @param operation operation
		 * @param report report
		 * @param error cause of failure
		 */
		void onOperationFailed(ReportOperation operation, Report report, Throwable error);
		
	}


	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static boolean getDebugEnabled() {
		return debugEnabled;
	}
	
	public static boolean isNotDebugEnabled() {
		return !getDebugEnabled();
	}

	private static java.lang.Exception passThrough(final java.lang.Exception e) {
		return e;
	}
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrowUnchecked(final java.lang.Throwable e) throws T {
		throw (T) e;		
	}
}
