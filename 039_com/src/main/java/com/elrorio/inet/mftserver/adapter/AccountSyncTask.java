package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.PolicyProvider;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.Policy;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.NamedItem;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSyncTask implements Callable<AccountSyncTask> {

	private final SyncStore resourceStore;
	private final EventContext context;
	private final Account account;
	private final PolicyProvider subsystem;
	private final Logger logger;

	public AccountSyncTask(SyncStore resourceStore, EventContext context,  Account account, PolicyProvider subsystem) {
		Parameters.assertNotNull(resourceStore);
		this.resourceStore = resourceStore;

		Parameters.assertNotNull(context);
		this.context = context;

		Parameters.assertNotNull(account);
		this.account = account;

		Parameters.assertNotNull(subsystem);
		this.subsystem = subsystem;

		logger = Logger.getLogger(messages[1]);
	}

	@Override
	public AccountSyncTask call() throws Exception {
		logStart();
		try {
			VirtualFileDescriptor[] resources = account.getResources();
			if (resources.length==0) {
				logFinish();
				return this;
			}

			Policy policy = createFileTree(account, resources, subsystem);
			StoreSession session = new UserStoreSession(context.getName(), account.getLogin());
			List<String> list = loadFileNames(session);
			for (VfsEntry entry : policy.getRootEntries()) {
				syncDirectory(session, entry, policy, list);
			}
			deleteEntries(session, list);
			logFinish();

		} catch (Exception e) {
			logFailure(e);
			throw e;
		}
		return this;
	}

	private Policy createFileTree(Account account, VirtualFileDescriptor[] descriptors, PolicyProvider subsystem) throws Exception {
		String firstGroup = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
		return subsystem.createPolicy(descriptors, Collections.emptyList(), account.getLogin(), "", "", firstGroup);
	}

	private List<String> loadFileNames(StoreSession session) {
		try {
			return resourceStore.getFileNames(session);
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	private void deleteEntries(StoreSession session, List<String> list) {
		for (String name: list) {
			try {
				resourceStore.deleteFile(session, name);
			} catch (Exception e) {
				logWarning(String.format(messages[0], name), e);
			}
		}
	}

	private void syncDirectory(StoreSession session, VfsEntry target, Policy policy, List<String> list) {

		try {
			try (DirectoryListing iterator = policy.listDirectory(target.getPath())) {

				for (NamedItem item : iterator) {

					// skip the current and parent directory entries
					if (VfsPaths.currentDirName().equals(item.getName())) {
						continue;
					}

					if (VfsPaths.parentDirName().equals(item.getName())) {
						continue;
					}

					VfsEntry resource = policy.getEntry(target.resolve(item.getName()).getPath());

					if (!resource.exists()) {

						continue;
					}
					if (resource.isDirectory()) {
						syncDirectory(session, resource, policy, list);
					} else {
						cleanDirectory(session, resource);
						list.remove(resource.getPath());
					}
				}
			}
		} catch (Exception e) {
			logWarning(String.format(messages[3], target.getPath()), e);
		}

	}

	private void cleanDirectory(StoreSession userDirectory, VfsEntry item) {
		Set<String> localItems = loadEntryNames(userDirectory, item);
		try {
			new DirectoryCleaner(resourceStore, userDirectory, item, localItems).call();
		} catch (Exception e) {

		}
	}

	private Set<String> loadEntryNames(StoreSession userDirectory, VfsEntry userDirectory2) {
		try {
			return resourceStore.getEntryNames(userDirectory, userDirectory2.getPath());
		} catch (Exception e) {
			return Collections.emptySet();
		}
	}

	private void logStart() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(messages[4], account.getLogin(), context.getName()));
		}
	}

	private void logFinish() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, messages[2]);
		}
	}

	private void logWarning(String message, Throwable t) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, t);
		}
	}

	private void logFailure(Throwable e) {
		logWarning(messages[5], e);
	}


	private static final String[] messages;

	// Decodes the message table from its encoded chunks.
	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '#';
		int offset = -1;
		int key = 14;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 121;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 111;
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
			chunkLength = '8';
			offset = -1;
			key = 83;
		}
		messages = decoded;
	}

}
