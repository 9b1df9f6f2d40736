package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.AdministratorService;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OperationSyncTask implements Callable<OperationSyncTask> {

	private final SyncStore store;
	private final AdministratorService operation;

	private final Logger logger;
	private Exception failure;

	public OperationSyncTask(SyncStore store, AdministratorService operation) {
		Parameters.assertNotNull(store);
		this.store = store;

		Parameters.assertNotNull(operation);
		this.operation = operation;

		logger = Logger.getLogger(messages[3]);
	}

	@Override
	public OperationSyncTask call() throws Exception {
		logStart();
		try {
			for (DomainService domain : operation.domainRegistry.getDomains()) {
				GroupAccountSyncTask processor = new GroupAccountSyncTask(operation, store, domain.getEventContext());
				runTask(processor);
			}
			logFinish();
			rethrowFailure();
		} catch (Exception e) {
			logFailure(e);
			throw e;
		}
		return this;
	}

	private void runTask(Callable<?> task) {
		try {
			task.call();
		} catch (Exception e) {
			this.failure = e;
		}
	}

	private void rethrowFailure() throws Exception {
		if (failure != null) {
			throw failure;
		}
	}

	private void logStart() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, messages[2]);
		}
	}

	private void logFinish() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, messages[0]);
		}
	}

	private void logFailure(Throwable t) {
		if (t != failure && logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[1], t);
		}
	}

	private static final String[] messages;

	// Decodes the message table from its encoded chunks.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '"';
		int offset = -1;
		int key = 23;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 120;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 11;
						break;
					default:
						mask = 29;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '(';
			offset = -1;
			key = 90;
		}
		messages = decoded;
	}

}
