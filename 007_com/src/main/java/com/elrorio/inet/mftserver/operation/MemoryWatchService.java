package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.Arrays;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Performs garbage collection when memory usage falls into one of the
 * configured ranges.
 */
public class MemoryWatchService
  extends AbstractService<Void>
{

  /*-----------------------------  Members  ---------------------------------*/

  private final Time messages;
  private final TimeRange[] policies;
  private final Logger logger;
  private Timer timer;
  private long lastCheck;
  private static final String[] messages2;

    public MemoryWatchService(Time interval, TimeRange... timeRanges) {
        Parameters.assertNotNull(interval);
        this.messages = interval;
        Parameters.assertNotNull(timeRanges);
        this.policies = timeRanges;
        this.logger = Logger.getLogger(messages2[8]);
    }

    public void startService() throws ServiceException {
        start(null);
    }

    @Override
    public String toString() {
        boolean debug = TimeRange.isInitialized();
        String s = new StringBuilder()
                .append(messages2[9]).append(this.messages).append(messages2[1]).append(Arrays.toString(this.policies)).append(messages2[5]).append(this.timer).append(messages2[7]).append(this.lastCheck).
                append('}').toString();
        if (!debug) {
            Parameters.setFlag(!Parameters.isFlagUnset());
        }
        return s;
    }

    /*------------------------------  Template Methods  -----------------------*/

  @Override
  protected void actualStart()
    throws Exception
  {
    lastCheck = TimeUtil.now();
    scheduleChecks();
    logStart();
  }

  @Override
  protected void actualStop() {
    timer.cancel();
    timer = null;
    logStop();
  }

  @Override
  protected void actualDispose() {
    logDispose();
  }

  /*-----------------------------  Implementation  --------------------------*/

  private void scheduleChecks() {
    timer = new Timer(messages2[3], true);
    MemoryCheckTask checkTask = new MemoryCheckTask(this);
    timer.schedule(checkTask, messages.toMillis(), messages.toMillis());
  }

  final void checkMemory() {
    if (shouldCollect()) {
      System.gc();
      lastCheck = TimeUtil.now();
    }
  }

    private boolean shouldCollect() {
        TimeRange timeRange = findThreshold(memoryUsagePercent());
        return timeRange != null && timeRange.isOlderThan(lastCheck);
    }

    private TimeRange findThreshold(long usagePercent) {
        boolean debug = TimeRange.isInitialized();
        TimeRange[] ranges = this.policies;
        int length = ranges.length;
        int i = 0;
        while (i < length) {
            TimeRange timeRange = ranges[i];
            if (timeRange.contains(usagePercent)) {
                return timeRange;
            }
            i++;
            if (!debug) {
                return null;
            }
        }
        return null;
    }

  private long memoryUsagePercent() {
    Runtime runtime = Runtime.getRuntime();
    long upperBound = runtime.maxMemory();
    long used = runtime.totalMemory() - runtime.freeMemory();
    return (100 * used) / upperBound;
  }

  private void logStart() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages2[6]);
    }
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, String.format(messages2[4], messages, Arrays.toString(policies)));
    }
  }

  private void logStop() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages2[2]);
    }
  }

  private void logDispose() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages2[0]);
    }
  }

    // Decodes the message strings, segment by segment, in two parts with different keys.
    static {
        String[] strArr = new String[10];
        int count = 0;
        String str = "";
        int encodedLength = str.length();
        int segmentLength = 20;
        int key = 97;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = str.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strArr[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = str.charAt(position);
            } else if (!secondPart) {
                str = "";
                encodedLength = str.length();
                segmentLength = 35;
                position = -1;
                key = 34;
                secondPart = true;
            } else {
                break;
            }
        }
        messages2 = strArr;
    }

}
