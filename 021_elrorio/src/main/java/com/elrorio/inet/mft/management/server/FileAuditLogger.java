package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.audit.logging.AuditContextListener;
import com.elrorio.inet.mft.audit.logging.AuditEventSource;
import com.elrorio.inet.mft.audit.logging.AuditLogListener;
import com.elrorio.inet.mft.audit.logging.EntryEvent;
import com.elrorio.inet.mft.audit.logging.ExceptionRequest;
import com.elrorio.inet.mft.audit.logging.LogRecordEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileAuditLogger implements DescriptorEventHandler,
    AuditLogListener, AuditEventSource, AuditContextListener {

    public static final String FILE_PREFIX = decodeString(toXorChars(""));
    public static final String FILE_SUFFIX = decodeString(toXorChars(""));

    private final File directory;
    private final boolean verbose;
    private final Map loggers;
    private final Logger logger;
	public static boolean guard;

    private static final String[] messages = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public FileAuditLogger(CommonEventContext context, String directoryName, boolean verbose) {
		boolean moduleGuard = guard;
        this.directory = new File(directoryName);
        Assert.isTrue(this.directory.isDirectory() || ! this.directory.exists(),
            messages[3]);
        if (! this.directory.exists()) {
            Assert.isTrue(this.directory.mkdirs(), messages[1]);
        }
        this.verbose = verbose;
        this.loggers = new HashMap();

        loadExistingLogs();

        logger = Logger.getLogger(messages[0]);
        logger.log(Level.INFO, messages[2]);

        context.bind(MonitorRequestEvent.class, this);
		if (AbstractEvent.checkCounter != 0) {
			guard = !moduleGuard;
		}
    }

    public void handle(MonitorRequestEvent event) {
        Domain domain = event.getPayload();
        if (verbose) {
            domain.bind(EntryEvent.class, this);
        }
        domain.bind(LogRecordEvent.class, this);
        domain.bind(ExceptionRequest.class, this);
    }

    public synchronized void appendEntry(EntryEvent event) {
        String id = ((Domain) event.getContext()).getName();
        AuditLog auditLog = (AuditLog) loggers.get(id);
        try {
            if (auditLog == null) {
                auditLog = new AuditLog(
                    new File(directory, FILE_PREFIX + id + FILE_SUFFIX));
                loggers.put(id, auditLog);
            }

            auditLog.append(event.getEntry());
            event.setHandled();
        } catch (Throwable t) {
            logger.log(Level.WARNING,
                messages[4],
                t);
        }
    }

    public synchronized void readEntries(LogRecordEvent event) {
        Domain context = (Domain) event.getContext();
        AuditLog auditLog = (AuditLog) loggers.get(context.getName());
        if (auditLog != null) {
            event.setRecord(auditLog.getEntries());
            auditLog.clear();
        }
    }

    public synchronized void onExceptionRequest(ExceptionRequest event) {
        Domain context = (Domain) event.getContext();
        AuditLog auditLog = (AuditLog) loggers.remove(context.getName());
        if (auditLog == null) {
            event.setHandled();
        } else {
            try {
                auditLog.close();
                event.setHandled();
            } catch (Exception e) {
	            event.setError(e);
            }
        }
    }

    private void loadExistingLogs() {
		boolean moduleGuard = guard;
        String[] files = directory.list(new LogFileFilter(null));
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            loadLog(
                file.substring(
                    FILE_PREFIX.length(),
                    file.length() - FILE_SUFFIX.length()),
                file);
			if (moduleGuard) break;
        }
    }

    private void loadLog(String id, String file) {
        try {
            loggers.put(id,
                new AuditLog(new File(directory, file)));
        } catch (Throwable t) {
            logger.log(Level.WARNING,
                messages[5],
                t);
        }
    }

	// Prepares an encoded string constant for decoding.
	private static char[] toXorChars(String s1) {
		char[] cs = s1.toCharArray();
		if (cs.length < 2) {
			cs[0] = (char)(cs[0] ^ 0x69);
		}
		return cs;
	}

	// Decodes a string constant with a rotating XOR key.
	private static String decodeString(char[] cs) {
		for(int n=0, i=0, len = cs.length; i < len; i++) {
			n = i % 5;
			switch (n) {
				case 0: cs[i] = (char)(cs[i] ^ 0x2C); break;
				case 1: cs[i] = (char)(cs[i] ^ 0x0C); break;
				case 2: cs[i] = (char)(cs[i] ^ 0x37); break;
				case 3: cs[i] = (char)(cs[i] ^ 0x7F); break;
				default: cs[i] = (char)(cs[i] ^ 0x69);
			}
		}
		return (new String(cs)).intern(); 
    }
}
