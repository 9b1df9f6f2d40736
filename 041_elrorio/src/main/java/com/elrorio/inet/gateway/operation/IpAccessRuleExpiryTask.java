package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

class IpAccessRuleExpiryTask extends TimerTask {

    private final IpAccessRule rule;
    private final IpAccessMatcher configStore;
    private final ConfigSource configSource;
    private final Logger logger;
    private Timer timer;
    private static final String[] strings;

    // Decodes the string constants used by this class.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = ' ';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 37;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 5;
                                break;
                            case 1:
                                mask = 125;
                                break;
                            case 2:
                                mask = 97;
                                break;
                            case 3:
                                mask = 62;
                                break;
                            case 4:
                                mask = 115;
                                break;
                            case 5:
                                mask = 47;
                                break;
                            default:
                                mask = 106;
                                break;
                        }
                        chars[position] = (char) (current ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    private IpAccessRuleExpiryTask(IpAccessRule rule, IpAccessMatcher configStore, ConfigSource configSource) {
        super();
        Preconditions.checkNotNull(rule);
        this.rule = rule;
        Preconditions.checkNotNull(configStore);
        this.configStore = configStore;
        Preconditions.checkNotNull(configSource);
        this.configSource = configSource;
        this.logger = Logger.getLogger(strings[2]);
    }

    public void schedule(Time expiry) {
        timer = new Timer(strings[1], true);
        timer.schedule(this, expiry.toMillis());
    }

    @Override
    public void run() {

        try {

            synchronized (configStore) {

                IpAccessConfiguration configuration = configSource.getConfiguration();
                configuration.remove(rule);
                configSource.setConfiguration(configuration);
                configStore.setConfiguration(configuration);
            }
        } catch (Exception e) {
            logWarning(strings[0], e);
        } finally {

            timer.cancel();
        }
    }

    private void logWarning(String message, Throwable exception) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, exception);
        }
    }
}
