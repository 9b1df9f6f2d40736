package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServerConnectTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ConnectTaskDialog extends ResourceTask {

  private static final String TITLE_KEY = decode(toCharArray(""));

  public ConnectTaskDialog(EventContext context, String serverName) {
    super(context, new StringResource(context, TITLE_KEY).toString(),
      new ServerConnectTask(context, serverName));
  }

  public void runBlocking() throws Throwable {
    start();
    assertSuccess();
  }

  private static char[] toCharArray(String str) {
    char[] array = str.toCharArray();
    if (array.length < 2) {
      array[0] ^= 98;
    }
    return array;
  }

  private static String decode(char[] array) {
    for (int i = 0, length = array.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          array[i] = ((char) (array[i] ^ 45));
          break;
        case 1:
          array[i] = ((char) (array[i] ^ 52));
          break;
        case 2:
          array[i] = ((char) (array[i] ^ 90));
          break;
        case 3:
          array[i] = ((char) (array[i] ^ 58));
          break;
        default:
          array[i] = ((char) (array[i] ^ 98));
      }
    }
    return new String(array).intern();
  }
}
