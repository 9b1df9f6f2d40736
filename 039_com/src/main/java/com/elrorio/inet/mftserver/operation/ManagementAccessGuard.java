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

/**
 * Management access guard service.
 * <p>
 *     This service is responsible for detecting suspicious attempts to access to the management service
 *     and restricting the access of certain hosts by means of the {@link AdministratorService}.
 * </p>
 */
public class ManagementAccessGuard extends AbstractService<AdministratorService> {

    private final Map<String, AttemptCounter> trackers;

    private final Logger logger;

    private volatile ManagementAccessServiceConfiguration configuration;

    private static final String[] messages;

    static {
        // decodes the message table
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '8';
        int position = -1;
        int salt = 85;
        boolean lastData = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 11;
                        break;
                    case 4:
                        key = 47;
                        break;
                    case 5:
                        key = 20;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
            } else if (lastData) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                segmentLength = '\u0015';
                position = -1;
                salt = 106;
                lastData = true;
            }
        }
        messages = decoded;
    }

    /**
     * Creates the management access guard.
     *
     * @param configuration configuration of the service
     */
    public ManagementAccessGuard(ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
        this.trackers = new ConcurrentHashMap<>();
        this.logger = Logger.getLogger(messages[0]);
    }

    /**
     * Gets the configuration of the management access guard.
     *
     * @return configuration of the management access guard
     */
    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Sets the configuration of the management access guard.
     *
     * @param configuration the configuration of the management access guard
     */
    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
    }

    /**
     * Resets the count of the authentication attempts for the host
     * specified by the given transport address.
     *
     * @param address transport address to reset
     */
    public void resetAttempts(TransportAddress address) {
        trackers.remove(address.getHost());
    }

    /**
     * Enforces the authentication limits for the host specified by
     * the given transport address.
     *
     * @param address transport address to process
     */
    public void enforceLimit(TransportAddress address) {
        ManagementAccessServiceConfiguration configurationCopy = configuration;

        if (address == null || configurationCopy.getMaxAuthenticationAttempts() == null) {
            return;
        }

        String host = address.getHost();
        AttemptCounter tracker = getTracker(host);

        if (tracker.attempts().register(configurationCopy.getMaxAuthenticationAttempts(), configurationCopy.getMaxAuthenticationTimeout())) {
            trackers.remove(host);
            scheduleRestore(host, configurationCopy);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
    }

    @Override
    protected void actualStop() {
        logStop();
    }

    private synchronized AttemptCounter getTracker(String host) {
        AttemptCounter tracker = trackers.get(host);

        if (tracker == null) {
            tracker = new AttemptCounter();
            trackers.put(host, tracker);
        }

        return tracker;
    }

    private void scheduleRestore(String host, ManagementAccessServiceConfiguration configuration) {

        try {
            context.restrictHost(host,
                  configuration.getRestoringTimeout() != null ?
                      Time.millis(configuration.getRestoringTimeout()) : null);
        } catch (Exception e) {
            logFailure(host, e);
        }
    }

    private void logStart() {

        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[1]);
        }
    }

    private void logStop() {

        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logFailure(String host, Throwable t) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[2], host), t);
        }
    }
}
