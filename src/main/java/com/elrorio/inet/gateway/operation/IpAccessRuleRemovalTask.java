package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

class IpAccessRuleRemovalTask extends TimerTask {

    private static final String[] messages = decode("", ' ', 3);

    
private final IpAccessRule rule;

    
private final IpAccessController lock;

    
private final GatewayOperations configStore;

    private final Logger logger;

    private Timer timer;

    private IpAccessRuleRemovalTask(IpAccessRule rule, IpAccessController lock, GatewayOperations configStore) {
        Preconditions.checkNotNull(rule);
        this.rule = rule;
        Preconditions.checkNotNull(lock);
        this.lock = lock;
        Preconditions.checkNotNull(configStore);
        this.configStore = configStore;

        this.logger = Logger.getLogger(messages[1]);
    }

    IpAccessRuleRemovalTask(IpAccessRule rule, IpAccessController lock, GatewayOperations configStore, SyntheticAccessToken token) {
        this(rule, lock, configStore);
    }

    public void schedule(Time time) {
        timer = new Timer(messages[2], true);
        timer.schedule(this, time.toMillis());
    }

    @Override
    public void run() {
        try {
            synchronized (lock) {
                IpAccessConfiguration configuration = configStore.getIpAccessConfiguration();
                configuration.remove(rule);
                configStore.setIpAccessConfiguration(configuration);
                lock.setConfiguration(configuration);
            }
        } catch (Exception e) {
            logError(messages[0], e);
        } finally {
            timer.cancel();
        }
    }

    private void logError(String s, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, s, e);
        }
    }

    // Splits the data into length-prefixed segments (the first length is given) and unmasks each with a rotating XOR key.
    private static String[] decode(String data, char firstLength, int count) {
        int[] key = {59, 77, 124, 72, 55, 57, 30};
        String[] result = new String[count];
        int index = 0;
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (75 ^ key[j % 7]));
                j++;
            } while (j < chars.length);
            result[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= data.length()) {
                return result;
            }
            segmentLength = data.charAt(position);
        }
    }
}
