package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;
import com.elrorio.util.Time;

class ServiceRestartThread
  extends Thread {

  final ServerContext configuration;

  final ManagementWebServer2 server;

  ServiceRestartThread( ManagementWebServer2 server, ServerContext configuration ) {
    this.server            = server;
    this.configuration = configuration;
  }

  public void run() {
    Clock.sleep(Time.seconds(1L).toMillis());
    try {
      configuration.settings.stop();
      configuration.settings.start();
    } catch ( Throwable error ) {
      server.logError(errorContext, error);
    }
  }

  private static final String	errorContext;

  // decodes the error message
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch ( i % 7 ) {
        case 0:
          mask = 27;
          break;
        case 1:
          mask = 112;
          break;
        case 2:
          mask = 50;
          break;
        case 3:
          mask = 90;
          break;
        case 4:
          mask = 13;
          break;
        case 5:
          mask = 67;
          break;
        default:
          mask = 122;
          break;
      }
      chars[i] = (char) (chars[i] ^ (24 ^ mask));
      i++;
    } while ( i < chars.length );
    errorContext = new String(chars).intern();
  }
}
