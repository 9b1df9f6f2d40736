package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DelayedTriggerTask extends TimerTask {

    private final String                                primaryKey;
    private final String                                secondaryKey;
    private final ServerContext configuration;
    private final Logger                                logger;
    private       Timer                                 timer;
    private static final String[] strings;

    // unpacks the encoded message table, each segment prefixed by its length
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 22;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength).toCharArray());
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    private static String decode(char[] chars) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (126 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public DelayedTriggerTask(String primaryKey, String secondaryKey, ServerContext configuration) {
        Parameters.assertNotNull(primaryKey);
        this.primaryKey = primaryKey;

        Parameters.assertNotNull(secondaryKey);
        this.secondaryKey = secondaryKey;

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        logger = Logger.getLogger(strings[1]);
    }

    public void schedule( Time time ) {
        timer = new Timer(strings[0], true);
        timer.schedule(this, time.toMillis());
    }

    public void run() {
        try {
            configuration.statisticsService.getReporter()
                    .report(primaryKey, secondaryKey, configuration);
        } catch ( Throwable e ) {
            logFailure(strings[2], e);
        } finally {
            timer.cancel();
        }
    }

    private void logFailure(String message, Throwable e) {
        if ( logger.isLoggable(Level.WARNING) ) logger.log(Level.WARNING, message, e);
    }
}
