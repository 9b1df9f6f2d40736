package com.elrorio.inet.mftserver.adapter;

import static com.elrorio.util.Parameters.assertNotNull;
import static java.lang.String.format;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdapterTask implements Callable<AdapterTask> {

    private final ContentAdapter adapter;

    private final DirectoryNode request;

    private final Logger logger;

    public AdapterTask(ContentAdapter adapter, DirectoryNode request) {
        assertNotNull(adapter);
        this.adapter = adapter;

        assertNotNull(request);
        this.request = request;

        logger = Logger.getLogger(messages[2]);
    }

    @Override
    public AdapterTask call() throws Exception {
        logRequest();
        try {
            adapter.process(request);
            logCompletion();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private void logRequest() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, format(messages[3], request));
        }
    }

    private void logCompletion() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[1]);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    private static final String[] messages;

    // Decodes the length-prefixed message chunks of two encoded blocks.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 21;
        int position = -1;
        int base = 66;
        boolean lastPass = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 33;
            position = -1;
            base = 8;
            lastPass = true;
        }
        messages = decoded;
    }
}
