package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.IteratorRequestEvent;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogService;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.PatternReplacers;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a file-based implementation for {@link LogService}
 *
 */
public class FileLogService extends AuditLogger implements FileRotationListener, LogService {

	private static final Time timeout = Time.seconds(1);
	private final FileLogServiceDescriptor descriptor;
	private final RotationPolicy strategy;
	final RecordBuffer buffer;
	private final Logger logger;
	RotatingLogFile log;
	protected ExecutorService executor;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[2];
		decode("", '\'', 111, strings);
		STRINGS = strings;
	}

	/**
	 * Instantiates new {@link FileLogService}
	 *
	 * @param descriptor
	 *            configuration of the log file
	 * @param logConfiguration
	 *            log configuration
	 * 
	 * @see FileLogServiceDescriptor
	 * @see LogConfiguration
	 */
	public FileLogService(FileLogServiceDescriptor descriptor, LogConfiguration logConfiguration) {
		super(logConfiguration);
		Parameters.assertNotNull(descriptor);
		this.descriptor = descriptor;
		Parameters.assertNotNull(logConfiguration);
		this.logConfiguration = logConfiguration;
		strategy = RotationPolicy.forCode(this.descriptor.getStrategyName());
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
	public void onFileRotated(RotatingLogFile logFile, String archiveFileName, String currentFileName) {
		serviceRegistry.post(new LogRotatedEvent(serviceRegistry.getName(), archiveFileName, currentFileName));
	}

	@Override
	public void dispatch(IteratorRequestEvent requestEvent, EventContext context)
			throws EventException {
		try {
			requestEvent.setResult(log.listRecords(requestEvent.getFrom(), requestEvent.getTo()));
		} catch (Throwable e) {
			throw new EventException(requestEvent, e);
		}
	}

	@Override
	public synchronized List<LogRecord> getRecentRecords(int lastRecords) throws Exception {
		return log.readRecords(lastRecords);
	}

	@Override
	public List<LogRecord> getRecordsAfter(long timestamp) {
		return buffer.getRecordsAfter(timestamp);
	}

	@Override
	protected void actualStart() throws Exception {
		openLog();
		log.start(this);
		executor = Executors.newSingleThreadExecutor();
		attachListeners();
	}

	@Override
	protected void actualStop() {
		detachListeners();
		executor.shutdown();
		awaitShutdown();
		log.close();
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
		executor.submit(new RecordWriteTask(this, record, append));
	}

	private void openLog() throws Exception {
		String directory = (String) PatternReplacers.workingDirectoryReplacer()
				.then(PatternReplacers.prefixReplacer(serviceRegistry.getName()))
				.evaluate(descriptor.getDirectory());
		log = RotatingLogFile.open(new File(directory), strategy, descriptor.getFileSize());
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
					mask = 107;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 46;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 3;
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
