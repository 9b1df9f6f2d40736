package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a log search service maintaining multiple {@link LogSearch} tasks
 *
 */
public class LogSearchService extends AbstractService<EventContext> implements LogSearchListener {

	private final AuditLogService auditLogService;
	private final Map<String, LogSearchTask> searches;
	private final Logger logger;
	private ExecutorService executor;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[5];
		int count = decode("", '!', 74, strings, 0);
		decode("", '\u001c', 88, strings, count);
		STRINGS = strings;
	}

	/**
	 * Instantiates new {@link LogSearchService}
	 *
	 * @param auditLogService
	 *            service used to manage search
	 */
	public LogSearchService(AuditLogService auditLogService) {
		Parameters.assertNotNull(auditLogService);
		this.auditLogService = auditLogService;
		searches = new ConcurrentHashMap<String, LogSearchTask>();
		logger = Logger.getLogger(STRINGS[2]);
	}

	/**
	 * Starts search associated with given criteria
	 * 
	 * @param name
	 *            unique criteria name
	 * @throws Exception
	 *             if search can't be started
	 */
	public void startSearch(String name) throws Exception {
		if (searches.containsKey(name)) {
			return; // If search exists - skips processing
		} // end of if
		LogSearch search = auditLogService.getSearch(
				serviceRegistry.getName(),
				name);
		search.reset();
		// Stores the reset search before exporting its records
		auditLogService.addSearch(serviceRegistry.getName(), search);
		auditLogService.exportRecords(serviceRegistry.getName(), search.getName());
		scheduleSearch(search);
	}

	/**
	 * Cancels search operation associated with given name
	 * 
	 * @param name
	 *            the name of the search to cancel
	 */
	public void cancelSearch(String name) {
		LogSearchTask searchTask = searches.remove(name);
		if (searchTask != null) {
			searchTask.cancel(); // Search scheduled and cancelled
		} // end of if
	}

	/**
	 * Removes all searches from search service
	 */
	public void resetSearches() {
		try {
			auditLogService.removeSearches(serviceRegistry.getName());
		} catch (Exception e) {
			logError(STRINGS[0], e);
		}
	}

	@Override
	public void onProgress(LogSearchTask searchTask, LogSearch search) {
		if (!searches.containsKey(search.getName())) {
			return; // If search was cancelled - skips processing
		} // end of if
		try {
			auditLogService.addSearch(serviceRegistry.getName(), search);
		} catch (Exception e) {
			logError(STRINGS[1], e);
		}
	}

	@Override
	public void onCompleted(LogSearchTask searchTask, LogSearch search) {
		if (searches.remove(search.getName()) == null) {
			return; // If search was cancelled - skips processing
		} // end of if
		try {
			auditLogService.addSearch(serviceRegistry.getName(), search);
			serviceRegistry.post(new LogSearchCompletedEvent(serviceRegistry.getName(), search, true));
		} catch (Exception e) {
			logError(STRINGS[4], e);
		}
	}

	@Override
	public void onCancelled(LogSearchTask searchTask, LogSearch search) {
		if (searches.remove(search.getName()) == null) {
			return; // If search was cancelled - skips processing
		} // end of if
		try {
			auditLogService.addSearch(serviceRegistry.getName(), search);
			serviceRegistry.post(new LogSearchCompletedEvent(serviceRegistry.getName(), search, false));
		} catch (Exception e) {
			logError(STRINGS[1], e);
		}
	}

	@Override
	public void onFailed(LogSearchTask searchTask, LogSearch search, Throwable e) {
		if (searches.remove(search.getName()) == null) {
			return; // If search was cancelled - skips processing
		} // end of if
		try {
			auditLogService.addSearch(serviceRegistry.getName(), search);
			serviceRegistry.post(new LogSearchCompletedEvent(serviceRegistry.getName(), search, false));
		} catch (Exception epp) {
			logError(STRINGS[1], epp);
		}
	}

	@Override
	protected void actualStart() throws Exception {
		executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemon(STRINGS[3]));
	}

	@Override
	protected void actualStop() {
		stopAll();
		executor.shutdown();
	}

	private void scheduleSearch(LogSearch search) {
		LogSearchTask searchTask = new LogSearchTask(this, serviceRegistry, search, auditLogService);
		searches.put(search.getName(), searchTask);
		executor.submit(searchTask);
	}

	private void stopAll() {
		for (LogSearchTask searchTask : new ArrayList<LogSearchTask>(searches.values())) {
			searchTask.cancel();
		} // end of for
		searches.clear();
	}

	private void logError(String error, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, error, e);
		} // end of if
	}

	/**
	 * Decodes the length-prefixed segments of the given text into the table
	 * and returns the number of entries filled so far
	 */
	private static int decode(String encoded, int length, int key, String[] table, int count) {
		int position = 0;
		while (true) {
			char[] chars = encoded.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 124;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += length;
			if (position >= encoded.length()) {
				return count;
			} // end of if
			length = encoded.charAt(position);
			position++;
		}
	}

}
