package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.GroupsRequest;
import com.elrorio.inet.mft.subsystems.ResourceSelector;
import com.elrorio.inet.mftserver.operation.AdministratorService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupAccountSyncTask implements Callable<GroupAccountSyncTask> {

	private final AdministratorService operation;
	private final SyncStore store;
	private final EventContext context;

	private final Logger logger;
	private Exception failure;

	public GroupAccountSyncTask(AdministratorService operation, SyncStore store, EventContext context) {
		Parameters.assertNotNull(operation);
		this.operation = operation;

		Parameters.assertNotNull(store);
		this.store = store;

		Parameters.assertNotNull(context);
		this.context = context;

		logger = Logger.getLogger(messages[0]);
	}

	@Override
	public GroupAccountSyncTask call() throws Exception {
		logStart();
		try {
			ResourceSelector selector = new ResourceSelector(operation, context, false);
			processGroups(selector);
			processAccounts(selector);
			logFinish();
			rethrowFailure();
		} catch (Exception e) {
			logFailure(e);
			throw e;
		}
		return this;
	}

	private void processGroups(ResourceSelector selector) {
		try {
			for (Group group : context.post(new GroupsRequest()).groups) {
				GroupSyncer syncer = new GroupSyncer(store, context, group, selector);
				runTask(syncer);
			}
		} catch (Exception e) {
			this.failure = e;
			logFailure(e);
		}
	}

	private void processAccounts(ResourceSelector selector) {
		try {
			for (Account account : context.post(new AccountsRequest()).accounts) {
				AccountSyncTask syncer = new AccountSyncTask(store, context, account, selector);
				runTask(syncer);
			}
		} catch (Exception e) {
			this.failure = e;
			logFailure(e);
		}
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
			logger.log(Level.FINE, String.format(messages[3], context.getName()));
		}
	}

	private void logFinish() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, messages[1]);
		}
	}

	private void logFailure(Throwable t) {
		if (t != failure && logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[2], t);
		}
	}

	private static final String[] messages;

	// Decodes the message table from its encoded chunks.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '!';
		int offset = -1;
		int key = 39;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 117;
						break;
					case 1:
						mask = 57;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 17;
						break;
					case 4:
						mask = 98;
						break;
					case 5:
						mask = 95;
						break;
					default:
						mask = 72;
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
			chunkLength = '\u0016';
			offset = -1;
			key = 86;
		}
		messages = decoded;
	}

}
