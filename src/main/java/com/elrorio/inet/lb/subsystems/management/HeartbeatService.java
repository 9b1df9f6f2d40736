package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.inet.loadbalancer.ServerStatistics;
import com.elrorio.util.Assert;
import com.elrorio.util.service.AbstractService;

import java.util.Timer;

public class HeartbeatService extends AbstractService<ManagementApi> {

  private final long interval;
  private final StatisticsListener listener;
  private Timer timer;

  public HeartbeatService( long interval, StatisticsListener listener ) {
    Assert.greater(interval, 0L, strings[0]);
    this.interval = interval;
    Assert.notNull(listener);
    this.listener = listener;
  }

  @Override
  protected void actualStart() throws Exception {
    timer = new Timer(strings[1], true);
    timer.schedule(new HeartbeatTask(this), interval, interval);
  }

  @Override
  protected void actualStop() {
    timer.cancel();
  }

  private void sendHeartbeat() {
    try {
      ServerStatistics statistics = context.getServerStatistics();
      listener.onHeartBeat(this, statistics);
    } catch (Exception e) {
      listener.onError(this, e);
    }

  }

  private static final String[] strings;

  static {
    strings = new String[] {decryptString(toChars("")), decryptString(toChars(""))

    };
  }

  static void runHeartbeat( HeartbeatService service ) {
    service.sendHeartbeat();
  }

  private static char[] toChars( String string ) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 92);
    }
    return chars;
  }

  private static String decryptString( char[] chars ) {
    for (int i = 0; i < chars.length; ++i) {
      chars[i] = (char)(chars[i] ^ "T\u001b\u000e.\\".charAt(i % 5));
    }
    return new String(chars).intern();
  }

}
