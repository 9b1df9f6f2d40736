package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.events.IPFlaggedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventBus;
import com.elrorio.util.Duration;
import com.elrorio.util.Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IPFlaggingService extends AbstractService<EventBus> implements UserLoginEvent.Handler, CurrentTimeEvent.Handler {

    private final int maxAttempts;
    private final Duration attemptsPeriod;
    private final Duration flagPeriod;
    private final Map<String, UnsuccessfulAuthentication> authentications;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    public IPFlaggingService(int maxAttempts, Duration attemptsPeriod, Duration flagPeriod) {
        Preconditions.b(maxAttempts, 0L, STRINGS[0]);
        this.maxAttempts = maxAttempts;
        Preconditions.a(attemptsPeriod);
        this.attemptsPeriod = attemptsPeriod;
        Preconditions.a(flagPeriod);
        this.flagPeriod = flagPeriod;
        authentications = new HashMap<String, UnsuccessfulAuthentication>();
        logger = Logger.getLogger(
            STRINGS[1]
        );
        logServiceCreated();
    }

    @Override
    public void handle(UserLoginEvent event) {
        String ip = event.getClientIP();
        synchronized (this) {
            if (event.isSuccess()) {
                authentications.remove(ip);
            } else {
                UnsuccessfulAuthentication authentication = authentications.get(ip);
                if (authentication == null) {
                    authentication = new UnsuccessfulAuthentication(maxAttempts, attemptsPeriod);
                    authentications.put(ip, authentication);
                }
                authentication.attempt();
                if (authentication.exceeded()) {
                    flagIp(ip, event.getClientPort(), event.getServerIP(), event.getServerPort());
                }
            }
        }
    }

    @Override
    public void handle(CurrentTimeEvent event) {
        synchronized (this) {
            removeExpiredAttempts();
        }
    }

    @Override
    public String toString() {
        return STRINGS[5]
            + maxAttempts
            + STRINGS[7]
            + attemptsPeriod
            + STRINGS[6]
            + authentications
            + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        config
            .a(UserLoginEvent.class, this);
        config
            .a(CurrentTimeEvent.class, this);
    }

    protected void detach() {
        config
            .b(UserLoginEvent.class, this);
        config
            .b(CurrentTimeEvent.class, this);
    }

    private void removeExpiredAttempts() {
        for (Iterator<Map.Entry<String, UnsuccessfulAuthentication>> iterator =
                authentications.entrySet()
                    .iterator(); iterator.hasNext();) {
            UnsuccessfulAuthentication authentication = iterator.next()
                .getValue();
            if (authentication.expired()) {
                iterator.remove();
            }
        }
    }

    private void flagIp(String ip, int clientPort, String serverIP, int serverPort) {
        authentications.remove(ip);
        config
            .a(
                new IPFlaggedEvent(config.a(), ip, clientPort, serverIP, serverPort, flagPeriod.e())
            );
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[4]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(
                Level.INFO, (config
                    .a() != null)
                    ? String.format(STRINGS[9], config.a())
                    : STRINGS[10]
            );
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(
                Level.INFO, (config
                    .a() != null)
                    ? String.format(STRINGS[3], config.a())
                    : STRINGS[2]
            );
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[8]);
        }
    }

    // XORs each character with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

}
