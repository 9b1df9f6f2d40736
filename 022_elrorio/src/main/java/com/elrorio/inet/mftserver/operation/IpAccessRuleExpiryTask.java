package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IpAccessRuleExpiryTask extends TimerTask {

    private final IPAccessRule rule;
    private final OperationContext context;
    private final Logger logger;

    private Timer timer;

    private static final String[] messages = unscramble("");

    public IpAccessRuleExpiryTask(IPAccessRule rule, OperationContext context) {
        Parameters.assertNotNull(rule);
        this.rule = rule;
        Parameters.assertNotNull(context);
        this.context = context;
        this.logger = Logger.getLogger(messages[1]);
    }

    public void schedule(Time duration) {
        timer = new Timer(messages[2], true);
        timer.schedule(this, duration.toMillis());
    }

    @Override
    public void run() {
        try {
            context.statisticsService.ipAccessRules().expire(rule, context);
        } catch (Throwable t) {
            logWarning(messages[0], t);
        } finally {
            timer.cancel();
        }
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    // Strings are stored XOR-scrambled in chunks, each later chunk preceded by its length.
    private static String[] unscramble(String packed) {
        String[] result = new String[3];
        int index = 0;
        int position = 0;
        int chunkLength = 32;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (32 ^ mask(i % 7)));
            }
            result[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                return result;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 122;
            case 1:
                return 67;
            case 2:
                return 69;
            case 3:
                return 43;
            case 4:
                return 122;
            case 5:
                return 51;
            default:
                return 119;
        }
    }

}
