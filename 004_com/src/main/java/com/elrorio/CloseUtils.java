package com.elrorio;

public class CloseUtils {

  public static void closeQuietly( Channel2 channel ) {
    if ( channel == null ) {
      return;
    }

    if ( !channel.closed() ) {
      channel.close();
    }
  }

  private CloseUtils() {
  }
}
