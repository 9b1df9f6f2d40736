package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.util.Clock;
import com.elrorio.util.Time;

class ServiceReconfigThread
  extends Thread {

  final ServerContext configuration;

  final ManagementWebServerConfiguration serviceConfiguration;

  final ManagementWebServer2 server;

  ServiceReconfigThread( ManagementWebServer2 server, ServerContext configuration,
                         ManagementWebServerConfiguration serviceConfiguration ) {
    this.server            = server;
    this.configuration = configuration;
    this.serviceConfiguration = serviceConfiguration;
  }

  public void run() {
    Clock.sleep(Time.seconds(1L).toMillis());
    try {
      configuration.sftpOperations.stop();
      configuration.sftpOperations.applyConfiguration(serviceConfiguration);
      configuration.sftpOperations.start(this.configuration);
    } catch ( Throwable error ) {
      server.logError(errorContext, error);
    }
  }

  private static final String        errorContext;

  // decodes the error message
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch ( i % 7 ) {
        case 0:
          mask = 94;
          break;
        case 1:
          mask = 97;
          break;
        case 2:
          mask = 97;
          break;
        case 3:
          mask = 63;
          break;
        case 4:
          mask = 120;
          break;
        case 5:
          mask = 45;
          break;
        default:
          mask = 4;
          break;
      }
      chars[i] = (char) (chars[i] ^ (17 ^ mask));
      i++;
    } while ( i < chars.length );
    errorContext = new String(chars).intern();
  }
}
