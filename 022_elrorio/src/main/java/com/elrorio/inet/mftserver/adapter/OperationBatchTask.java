package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.mftserver.operation.ServerOperations;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OperationBatchTask implements Callable<OperationBatchTask> {

    private final ServerSession session;
    private final ServerOperations operation;
    private final Logger logger;

    private Exception failure;

    public OperationBatchTask(ServerSession session, ServerOperations operation) {
        Parameters.assertNotNull(session);

        this.session = session;

        Parameters.assertNotNull(operation);

        this.operation = operation;

        logger = Logger.getLogger(messages[3]);
    }

    @Override
    public OperationBatchTask call() throws Exception {
        boolean runAll = RunFlags.isOn();

        logStart();

        try {
            for (MftDomain domain : this.operation.securityService.getDomains()) {
                OperationTask task = new OperationTask(this.session, domain.getName());
                runCaptured(task);
                if (!runAll) {
                    return this;
                }
            }

            logEnd();
            rethrowFailure();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private void runCaptured(Callable<?> callable) {
        try {
            callable.call();
        } catch (Exception e) {
            this.failure = e;
        }

    }

    private void rethrowFailure() throws Exception {
        if (this.failure != null) {
            throw this.failure;
        }
    }

    private void logStart() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, messages[1]);
        }

    }

    private void logEnd() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, messages[2]);
        }

    }

    private void logFailure(Throwable throwable) {
        if (throwable != this.failure && this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[0], throwable);
        }

    }

    private static final String[] messages;

    // Builds the message table from the encoded, length-prefixed segments.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '\u0017';
        int key = 66;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '"';
            key = 54;
            lastPart = true;
            offset = -1;
        }

        messages = decoded;
    }
}
