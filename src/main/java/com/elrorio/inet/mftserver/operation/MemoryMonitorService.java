package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.Arrays;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * MemoryMonitorService is designed to ensure System.gc is called in a timely manner. i.e, it will
 * automatically call System.gc() if the set timewindows specify the need.
 */
public class MemoryMonitorService
  extends AbstractService<Void> {

  private final Time interval;
  private final TimeWindow[] thresholds;
  private final Logger logger;
  private           Timer timer;
  private           long  lastGcTime;

  public MemoryMonitorService( Time interval, TimeWindow... thresholds ) {
    Parameters.assertNotNull(interval);
    this.interval = interval;
    Parameters.assertNotNull(thresholds);
    this.thresholds = thresholds;
    logger          = Logger.getLogger(strings[6]);
  }

  public void startService() throws ServiceException {
    start(null);
  }

  public String toString() {
    return strings[1] + interval + strings[5] + Arrays.toString(thresholds) + strings[2] + timer + strings[8] +
           lastGcTime +
           '}';
  }

  protected void actualStart() throws Exception {
    lastGcTime = Clock.now();
    scheduleTimer();
    logStart();
  }

  protected void actualStop() {
    timer.cancel();
    timer = null;
    logStop();
  }

  /**
   * Disposes the service.
   *
   */
  protected void actualDispose() {
    logDispose();
  }

  private void scheduleTimer() {
    this.timer = new Timer(strings[9], true);
    MemoryCheckTask timerTask = new MemoryCheckTask(this);
    this.timer.schedule(timerTask, interval.toMillis(), interval.toMillis());
  }

  final void runGcIfNeeded(){
    if ( shouldCollect() ) {
      System.gc();
      lastGcTime = Clock.now();
    }
  }

  private boolean shouldCollect() {
    TimeWindow threshold = findThreshold(memoryUsagePercent());
    return threshold != null && threshold.isExpired(lastGcTime);
  }

  private TimeWindow findThreshold(long percent) {
    for ( TimeWindow threshold : thresholds ) {
      if ( threshold.contains(percent) ) return threshold;
    }
    return null;
  }

  private long memoryUsagePercent() {
    Runtime runtime = Runtime.getRuntime();
    long max = runtime.maxMemory();

    return ((runtime.totalMemory() - runtime.freeMemory()) * 100) / max;
  }

  private void logStart(){
    if ( logger.isLoggable(Level.INFO) ) logger.log(Level.INFO, strings[3]);
    if ( logger.isLoggable(Level.CONFIG) )
      logger.log(Level.CONFIG, String.format(strings[4], interval, Arrays.toString(thresholds)));
  }

  private void logStop(){
    if ( logger.isLoggable(Level.INFO) ) logger.log(Level.INFO, strings[0]);
  }

  private void logDispose(){
    if ( logger.isLoggable(Level.INFO) ) logger.log(Level.INFO, strings[7]);
  }

  private static final String[] strings;

  // unpacks the encoded message table: two packed blocks, each segment prefixed by its length
  static {
    String[] decoded = new String[10];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int segmentLength = 19;
    int position = -1;
    while ( true ) {
      position++;
      decoded[count++] = decode(packed.substring(position, position + segmentLength).toCharArray(), 87);
      if ( (position += segmentLength) < packedLength ) {
        segmentLength = packed.charAt(position);
        continue;
      }
      break;
    }
    packed = "";
    packedLength = "".length();
    segmentLength = 13;
    position = -1;
    while ( true ) {
      position++;
      decoded[count++] = decode(packed.substring(position, position + segmentLength).toCharArray(), 84);
      if ( (position += segmentLength) < packedLength ) {
        segmentLength = packed.charAt(position);
        continue;
      }
      break;
    }
    strings = decoded;
  }

  private static String decode( char[] chars, int key ){
    int i = 0;
    do {
      int mask;
      switch ( i % 7 ) {
        case 0:
          mask = 19;
          break;
        case 1:
          mask = 76;
          break;
        case 2:
          mask = 47;
          break;
        case 3:
          mask = 75;
          break;
        case 4:
          mask = 124;
          break;
        case 5:
          mask = 93;
          break;
        default:
          mask = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while ( i < chars.length );
    return new String(chars).intern();
  }

}
