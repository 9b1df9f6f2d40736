package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tracks authentication attempts per host and blocks hosts that reach the configured limit.
 */
public class AuthenticationLockoutService extends AbstractService <ServerContext> {

    private final Map <String, ConnectionAttempts> lockouts;
    private final Logger logger;

    private volatile ManagementAccessServiceConfiguration configuration;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = decode("", '"', 13, decoded, 0);
        decode("", '"', 37, decoded, count);
        strings = decoded;
    }

    /**
     * @param configuration Initial access configuration
     */
    public AuthenticationLockoutService(ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        lockouts = new ConcurrentHashMap <String, ConnectionAttempts>();
        logger = Logger.getLogger(strings[1]);
    }

    /**
     * @return Current configuration
     */
    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @param configuration New configuration
     */
    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    /**
     * Forgets the tracked attempts of the given address
     *
     * @param addr An address to remove from the lockouts list
     */
    public void removeLockout(TransportAddress addr) {
        lockouts.remove(addr.getHost());
    }

    /**
     * Registers an authentication attempt from the given address and blocks the address
     * once the configured limit is reached.
     *
     * @param addr The originating address
     */
    public void checkAttempts(TransportAddress addr) {

        final ManagementAccessServiceConfiguration config = configuration;

        if (addr == null || config.getMaxAuthenticationAttempts() == null) return;

        final String remoteHost = addr.getHost();
        if (attemptsFor(remoteHost).counter().registerAttempt(config.getMaxAuthenticationAttempts(), config.getMaxAuthenticationTimeout())) {
            lockouts.remove(remoteHost);
            scheduleRestore(remoteHost, config);
        }
    }

    /**
     * Log service start
     *
     * @throws Exception Thrown in case of any unhandled error is occurred
     */
    @Override
    protected void actualStart() throws Exception {
        logStart();
    }

    /**
     * Log service stop
     */
    @Override
    protected void actualStop() {
        logStop();
    }

    /**
     * Get connection attempts for the specified address
     *
     * @param addr The remote address string.
     * @return The connection attempts for the remote host.
     */
    private synchronized ConnectionAttempts attemptsFor(String addr) {

        ConnectionAttempts existingAttempts = lockouts.get(addr);
        if (existingAttempts == null) {
            existingAttempts = new ConnectionAttempts();
            lockouts.put(addr, existingAttempts);
        }

        return existingAttempts;
    }

    /**
     * Blocks the address, restoring it after the configured timeout if one is set
     *
     * @param addr   The address to block
     * @param config Management access configuration
     */
    private void scheduleRestore(String addr, ManagementAccessServiceConfiguration config) {
        try {
            ServerAdministrator statsFacade = this.context.statisticsService.getAdministrator();

            Time restoring = null;
            if (config.getRestoringTimeout() != null) {
                restoring = Time.millis(config.getRestoringTimeout());
            }

            statsFacade.blockAddress(addr, restoring, this.context);
        } catch (Exception e) {
            logRestoreFailure(addr, e);
        }
    }

    /**
     * Log authentication lockout service start event
     */
    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    /**
     * Log authentication lockout service stop event
     */
    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    /**
     * Log blocking failure
     *
     * @param addr      Address attempted to be blocked
     * @param throwable Error that occured during blocking
     */
    private void logRestoreFailure(String addr, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[3], addr), throwable);
        }
    }

    /**
     * Decode length-prefixed segments of the data into the target array
     *
     * @return the next free position in the target array
     */
    private static int decode(String data, int firstLength, int key, String[] target, int position) {
        int[] mask = {60, 60, 29, 55, 90, 78, 80};
        int segmentLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[position++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= data.length()) {
                return position;
            }
            segmentLength = data.charAt(offset);
            offset++;
        }
    }
}
