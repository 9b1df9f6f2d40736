package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.EntryEvent;
import com.elrorio.inet.mft.EntryHandler;
import com.elrorio.inet.mft.ReleaseEvent;
import com.elrorio.inet.mft.ReleaseHandler;
import com.elrorio.inet.mft.StorageEvent;
import com.elrorio.inet.mft.StorageHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServiceDataStore implements ServiceActionHandler, EntryHandler, StorageHandler, ReleaseHandler {
	public static final String dataFilePrefix;
	public static final String dataFileSuffix;
	private final File directory;
	private final boolean primary;
	private final Map stores;
	private final Logger logger;
	public static int loopGuard;
	private static final String[] messages;
	
	static {
		String[] as = new String[6];
		as[0] = decodeString(decodeChars(""));
		as[1] = decodeString(decodeChars(""));
		as[2] = decodeString(decodeChars(""));
		as[3] = decodeString(decodeChars(""));
		as[4] = decodeString(decodeChars(""));
		as[5] = decodeString(decodeChars(""));
		dataFilePrefix = decodeString(decodeChars(""));
		dataFileSuffix = decodeString(decodeChars(""));
		messages = as;
	}

	public ServiceDataStore(CommonEventContext context, String path, boolean primary) {
		int guard = ServiceDataStore.loopGuard;
		this.directory = new File(path);
		Assert.isTrue(!this.directory.exists() || this.directory.isDirectory(), messages[0]);
		if (!this.directory.exists()) {
			Assert.isTrue(this.directory.mkdirs(), messages[3]);
		}
		this.primary = primary;
		this.stores = new HashMap();
		loadStores();
		this.logger = Logger.getLogger(messages[2]);
		this.logger.log(Level.INFO, messages[1]);
		context.bind(ServiceActionEvent.class, this);
		if (guard != 0) {
			AbstractEvent.guardCounter++;
		}
	}

	public void handle(ServiceActionEvent event) {
		Domain dom = event.getService();
		if (this.primary) {
			dom.bind(EntryEvent.class, this);
		}
		dom.bind(StorageEvent.class, this);
		dom.bind(ReleaseEvent.class, this);
	}

	public synchronized void writeData(EntryEvent event) {
		String name = ((Domain) event.getContext()).getName();
		EntryStore store = (EntryStore) this.stores.get(name);
		try {
			if (store == null) {
				store = new EntryStore(new File(this.directory, dataFilePrefix + name + dataFileSuffix));
				this.stores.put(name, store);
			}
			store.write(event.getEntry());
			event.setHandled();
		} catch (Throwable throwable) {
			this.logger.log(Level.WARNING, messages[4], throwable);
		}
	}

	public synchronized void readData(StorageEvent event) {
		Domain domain = (Domain) event.getContext();
		EntryStore store = (EntryStore) this.stores.get(domain.getName());
		if (store != null) {
			event.setStorage(store.openReader());
			store.reset();
		}
	}

	public synchronized void removeData(ReleaseEvent event) {
		Domain domain = (Domain) event.getContext();
		EntryStore store = (EntryStore) this.stores.remove(domain.getName());
		if (store == null) {
			event.setHandled();
			return;
		}
		try {
			store.close();
			event.setHandled();
		} catch (Exception exception) {
			event.setException(exception);
		}
	}

	private void loadStores() {
		int guard = ServiceDataStore.loopGuard;
		String[] files = this.directory.list(new LogFileFilter(null));
		for (int i = 0; i < files.length; i++) {
			String file = files[i];
			loadStore(file.substring(dataFilePrefix.length(), file.length() - dataFileSuffix.length()), file);
			if (guard != 0) {
				break;
			}
		}
	}

	private void loadStore(String name, String fileName) {
		try {
			this.stores.put(name, new EntryStore(new File(this.directory, fileName)));
		} catch (Throwable throwable) {
			this.logger.log(Level.WARNING, messages[5], throwable);
		}
	}

  // Decodes an obfuscated string constant.
  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^45);
    }
    return chars;
  }
  private static String decodeString(char[] chars) {
    char[] chars2 = chars;
    int length = chars.length;
    int i = 0; int c;
    for (length = length; length>i; i++){
      chars2[i] = (char) (chars2[i] ^ ((c=i%5)==0?16:c==1?85:c==2?120:c==3?61:45));
    }
    return  new String(chars2).intern();
  }
}
