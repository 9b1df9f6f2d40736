package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.management.LogLoader;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class LogFileLoadTask extends ManagementTask {

  private static final String titleKey = decode(toChars(""));

  public LogFileLoadTask(EventContext context, String name, int numLines) {
    super(context, new StringResource(context, titleKey).toString(), new LogLoader(context, name, numLines));
  }

  public String getContent() {
    return ((LogLoader) worker).getLog();
  }

  public LogFileLoadTask load() throws Throwable {
    start();
    assertSuccess();
    return this;
  }


  private static char[] toChars(String s1) {
    char[] cs = s1.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)(cs[0] ^ '=');
    }
    return cs;
  }


  private static String decode(char[] cs1) {
    for (int i1 = 0; i1 < cs1.length; i1++) {
      cs1[i1] = (char) (cs1[i1] ^ key(i1));
    }
    return new String(cs1).intern();
  }


  private static char key(int i) {
    switch (i % 5) {

      case 0:
        return 'J';

      case 1:
        return '?';

      case 2:
        return '\007';

      case 3:
        return ' ';

      default:
        return '=';
    }
  }
}
