package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.IteratorRequestEvent;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogService;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.DBLogAdapter;
import com.elrorio.inet.mftserver.operation.log.LogSink;
import com.elrorio.util.ConnectionSource;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledConnectionSource;
import com.elrorio.util.Time;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents an implementation of {@link LogService} that writes log to database 
 *
 */
public class DBLogService extends AuditLogger implements LogService {


	private static final Time timeout = Time.seconds(1);
	private final DBLogServiceDescriptor descriptor;
	private final LogSink dbLog;
	final RecordBuffer buffer;
	private final Logger logger;
	private ConnectionSource pool;
	DBLogAdapter database;
	private ExecutorService executor;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[2];
		decode("", '\'', 65, strings);
		STRINGS = strings;
	}

	/**
	 * Instantiates new {@link DBLogService}
	 *
	 * @param descriptor
	 *            configuration of database log service
	 * @param logConfiguration
	 *            log configuration
	 * @param dbLog
	 *            database sink
	 */
	public DBLogService(DBLogServiceDescriptor descriptor, LogConfiguration logConfiguration, LogSink dbLog) {
		super(logConfiguration);
		Parameters.assertNotNull(descriptor);
		this.descriptor = descriptor;
		Parameters.assertNotNull(dbLog);
		this.dbLog = dbLog;
		buffer = new RecordBuffer(logConfiguration.getMaxBufferRecords());
		logger = Logger.getLogger(STRINGS[0]);
	}


	@Override
	public LogServiceDescriptor getDescriptor() {
		return descriptor;
	}

	@Override
	public void setLogConfiguration(LogConfiguration logConfiguration) {
		super.setLogConfiguration(logConfiguration);
		buffer.setMaxRecords(logConfiguration.getMaxBufferRecords());
	}

	@Override
	public void dispatch(IteratorRequestEvent requestEvent, EventContext context)
			throws EventException {
		try {
			requestEvent.setResult(database.listRecords(requestEvent.getFrom(), requestEvent.getTo()));
		} catch (Throwable e) {
			throw new EventException(requestEvent, e);
		}
	}

	@Override
	public List<LogRecord> getRecentRecords(int lastRecords) throws Exception {
		return database.readRecords(lastRecords);
	}

	@Override
	public List<LogRecord> getRecordsAfter(long timestamp) {
		return buffer.getRecordsAfter(timestamp);
	}

	@Override
	protected void actualStart() throws Exception {
		pool = new PooledConnectionSource(descriptor.getUrl(), descriptor.getUsername(), descriptor.getPassword(),
				descriptor.getPoolSize(), Time.millis(descriptor.getIdleConnectionTTL()));
		try {
			database = new DBLogAdapter(pool);
			database.initialize();
			executor = Executors.newSingleThreadExecutor();
			attachListeners();
		} catch (Exception e) {
			pool.close();
			throw e;
		}

	}

	@Override
	protected void actualStop() {
		detachListeners();
		executor.shutdown();
		awaitShutdown();
		pool.close();
	}

	@Override
	protected void attachListeners() {
		super.attachListeners();
		serviceRegistry.attach(this, IteratorRequestEvent.class);
	}

	@Override
	protected void detachListeners() {
		serviceRegistry.detach(this, IteratorRequestEvent.class);
		super.detachListeners();
	}

	@Override
	protected void write(LogRecord record, boolean append) {
		executor.submit(new RecordDispatchTask(this, record, append));
	}

	final void writeRecord(LogRecord record) {
		if (record != null) {
			dbLog.write(serviceRegistry.getName(), record);
		} // end of if
	}

	private void awaitShutdown() {
		do {
			try {
				if (executor.awaitTermination(timeout.toMillis(), TimeUnit.MILLISECONDS)) {
					break;
				} // end of if
			} catch (InterruptedException e) {
				break;
			}
		} while (true);
	}

	private void logWriteError(LogRecord record, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, STRINGS[1] + record, e);
		} // end of if
	}

	/**
	 * Decodes the length-prefixed segments of the given text into the table
	 */
	private static void decode(String encoded, int length, int key, String[] table) {
		int count = 0;
		int position = 0;
		while (true) {
			char[] chars = encoded.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 64;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 48;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += length;
			if (position >= encoded.length()) {
				return;
			} // end of if
			length = encoded.charAt(position);
			position++;
		}
	}

}
