package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.security.ExclusivePermission;
import com.elrorio.inet.mft.security.ExtendedPermission;
import com.elrorio.inet.mft.security.StandardPermission;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PermissionGate
  implements PermissionPolicy
{
  private final EventContext context;
  public static boolean strictMode = false;

  public PermissionGate(EventContext context) {
    Assert.notNull(context);
    this.context = context;
    logStartup();

    this.context.bind(PermissionCheckEvent.class, this);
  }

  // The exclusive permission cannot be held together with the standard or the extended one.
  public void handle(PermissionCheckEvent event)
  {
    Class type = event.getPermissionType();
    if ((StandardPermission.class.equals(type)) || (ExtendedPermission.class.equals(type))) {
      if (event.getPermission(ExclusivePermission.class) == null) {
        return;
      }

      event.setDenied(new PermissionException(strings[2] + event.getSubject() + ""));

      if (!strictMode) return;
    }

    if (ExclusivePermission.class.equals(type)) {
      if (event.getPermission(ExtendedPermission.class) != null) {
        event.setDenied(new PermissionException(strings[2] + event.getSubject() + ""));
      }

      if (event.getPermission(StandardPermission.class) != null)
        event.setDenied(new PermissionException(strings[2] + event.getSubject() + ""));
    }
  }

  private void logStartup()
  {
    Logger logger = Logger.getLogger(strings[0]);
    if (!logger.isLoggable(Level.INFO)) {
      return;
    }

    logger.log(Level.INFO, strings[1]);
  }

  // Decodes an entry of the obfuscated string table.
  private static String decryptString(char[] chars)
  {
    for (int i = 0; chars.length > i; ++i)
    {
      char c = chars[i];
      switch (i % 5) { case 0:
        c = (char)(c ^ 0x3F);
        break;
      case 1:
        c = (char)(c ^ 0x6A);
        break;
      case 2:
        c = (char)(c ^ 0x3D);
        break;
      case 3:
        c = (char)(c ^ 0xA);
        break;
      default:
        c = (char)(c ^ 0x4C);
      }chars[i] = c; }
    return new String(chars).intern();
  }

  private static char[] decryptChars(String chars)
  {
    char[] ccs = chars.toCharArray();
    if (ccs.length < 2) {
      ccs[0] = (char)(ccs[0] ^ 0x4C);
    }
    return ccs;
  }

  private static final String[] strings = { decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")) };
}
