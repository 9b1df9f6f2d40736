package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementAccessService extends AbstractService<MftServer> {

    private final Map<String, com.elrorio.inet.mftserver.operation.connection.AttemptTracker> authAttempts;
    private final Logger logger;
    private volatile ManagementAccessServiceConfiguration configuration;

    // Decodes the message table: each chunk is XORed with its part key and a seven-step mask.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '"';
        int position = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            position = -1;
            key = 79;
        }
        messages = decoded;
    }

    public ManagementAccessService(ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        this.authAttempts = new ConcurrentHashMap<>();
        this.logger = Logger.getLogger(messages[1]);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public void resetAttempts(TransportAddress address) {
        authAttempts.remove(address.getHost());
    }

    public void blockIfExceeded(TransportAddress address) {
        ManagementAccessServiceConfiguration configuration = this.configuration;
        if (address == null || configuration.getMaxAuthenticationAttempts() == null) {
            return;
        }
        String host = address.getHost();
        com.elrorio.inet.mftserver.operation.connection.AttemptTracker tracker = getAttemptTracker(host);
        boolean exceededRate = tracker.getCounter().registerAttempt(configuration.getMaxAuthenticationAttempts(),
                configuration
                        .getMaxAuthenticationTimeout());

        if (exceededRate) {
            authAttempts.remove(host);
            applyRestoringTimeout(host, configuration);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
    }

    @Override
    protected void actualStop() {
        logStopped();
    }

    private synchronized com.elrorio.inet.mftserver.operation.connection.AttemptTracker getAttemptTracker(String host) {
        com.elrorio.inet.mftserver.operation.connection.AttemptTracker tracker = authAttempts.get(host);
        if (tracker == null) {
            tracker = new com.elrorio.inet.mftserver.operation.connection.AttemptTracker();
            authAttempts.put(host, tracker);
        }
        return tracker;
    }

    private void applyRestoringTimeout(String host, ManagementAccessServiceConfiguration configuration) {
        try {
            MftServer server = owner;
            Time timeout = configuration.getRestoringTimeout() != null
                    ? Time.millis(configuration.getRestoringTimeout())
                    : null;

            server.blockHost(host, timeout);
        } catch (Exception e) {
            logWarning(host, e);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0]);
        }
    }

    private void logWarning(String host, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(ManagementAccessService.messages[2], host), e);
        }
    }

    private static final String[] messages;
}
