package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mftserver.operation.connection.AuthenticationTracker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuthenticationLockoutService extends AbstractService<HostRestorer> {
    private final AtomicReference<ManagementAccessServiceConfiguration> configurationRef;
    private final Map<String, AuthenticationTracker> trackersByHost;
    private final Logger logger;
    private static final String[] strings;

    public AuthenticationLockoutService(ManagementAccessServiceConfiguration configuration) {
        super();
        Parameters.assertNotNull(configuration);
        this.configurationRef = new AtomicReference<>(configuration);
        this.trackersByHost = new ConcurrentHashMap<>();
        this.logger = Logger.getLogger(strings[3]);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return this.configurationRef.get();
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configurationRef.set(configuration);
    }

    public void forgetAddress(TransportAddress address) {
        this.trackersByHost.remove(address.getHost());
    }

    public void enforceAuthLimit(TransportAddress address) {
        ManagementAccessServiceConfiguration configuration = this.configurationRef.get();
        if (address != null && configuration.getMaxAuthenticationAttempts() != null) {
            String host = address.getHost();
            AuthenticationTracker tracker = this.getTracker(host);
            if (tracker.attempts().exceeded(configuration.getMaxAuthenticationAttempts(), configuration.getMaxAuthenticationTimeout())) {
                this.trackersByHost.remove(host);
                this.scheduleRestore(host, configuration);
            }

        }
    }

    @Override
    protected void actualStart() throws Exception {
        this.logStart();
    }

    @Override
    protected void actualStop() {
        this.logStop();
    }

    private synchronized AuthenticationTracker getTracker(String host) {
        AuthenticationTracker tracker = this.trackersByHost.get(host);
        if (tracker == null) {
            tracker = new AuthenticationTracker();
            this.trackersByHost.put(host, tracker);
        }

        return tracker;
    }

    private void scheduleRestore(String host, ManagementAccessServiceConfiguration configuration) {
        try {
            this.restorer.restore(host, configuration.getRestoringTimeout() != null ? Time.millis(configuration.getRestoringTimeout()) : null);
        } catch (Exception exception) {
            Exception failure = unwrap(exception);
            this.logFailure(host, failure);
        }

    }

    private void logStart() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[0]);
        }

    }

    private void logStop() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[1]);
        }

    }

    private void logFailure(String host, Throwable cause) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[2], host), cause);
        }

    }

    private static Exception unwrap(Exception exception) {
        return exception;
    }

    static {
        // Decodes the string table.
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '"';
        int offset = -1;
        outer: while (true) {
            int key = 30;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            key = 25;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] source = buffer;
                    int position = index;
                    while (true) {
                        char current = source[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 49;
                                break;
                            case 1:
                                mask = 66;
                                break;
                            case 2:
                                mask = 62;
                                break;
                            case 3:
                                mask = 73;
                                break;
                            case 4:
                                mask = 90;
                                break;
                            case 5:
                                mask = 61;
                                break;
                            default:
                                mask = 92;
                                break;
                        }
                        source[position] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        source = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }
}
