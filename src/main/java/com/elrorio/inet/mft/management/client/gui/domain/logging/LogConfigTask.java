package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.management.UpdateServicesTask;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class LogConfigTask extends ManagementTask {

  private static final String titleKey = decode(toChars(""));

  public LogConfigTask(EventContext context, String domain, ServiceDescriptor oldDescriptor,
                       ServiceDescriptor newDescriptor, LogConfiguration logConfig) {
    super(context, new StringResource(context, titleKey).toString(), new UpdateServicesTask(context, domain,
        new ServiceDescriptor[]{oldDescriptor}, new ServiceDescriptor[]{newDescriptor}, new Configuration[]{logConfig}));
  }

  public void apply() throws Throwable {
    start();
    assertSuccess();
  }


  private static char[] toChars(String s1) {
    char[] cs = s1.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)(cs[0] ^ '.');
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
        return 'U';

      case 1:
        return '\022';

      case 2:
        return '~';

      case 3:
        return 'R';

      default:
        return '.';
    }
  }
}
