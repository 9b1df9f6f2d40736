package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.HostRestorer;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OperationRunner implements Callable<OperationRunner> {

    private final SyncService owner;
    private final HostRestorer operation;
    private final Logger logger;
    private Exception failure;

    public OperationRunner(SyncService owner, HostRestorer operation) {
        Parameters.assertNotNull(owner);
        this.owner = owner;
        Parameters.assertNotNull(operation);
        this.operation = operation;
        logger = Logger.getLogger(messages[0]);
    }

    @Override
    public OperationRunner call() throws Exception {
        int b = AccessTag.primaryFlag();
        logStart();
        try {
            for (DomainService domain : operation.domains.list()) {
                Callable callable = new MftSyncTask(operation, owner, domain);
                runCapturing(callable);
                if (b == 0) {
                    return this;
                }
            }
            logEnd();

        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
        rethrowFailure();
        return this;
    }

    private void runCapturing(final Callable callable) {
        try {
            callable.call();
        } catch (Exception e) {
            failure = e;
        }
    }

    private void rethrowFailure() throws Exception {
        if (failure != null) {
            throw failure;
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[1]);
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[3]);
        }
    }

    private void logFailure(Throwable e) {
        if (e != failure && logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], e);
        }
    }

    private static final String[] messages;

    static {
        // Decodes the string table.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '!';
        int offset = -1;
        int seed = 40;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            partLength = '\u0017';
            offset = -1;
            seed = 76;
            lastPart = true;
        }
        messages = decoded;
    }
}
