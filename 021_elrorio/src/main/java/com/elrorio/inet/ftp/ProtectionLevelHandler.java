package com.elrorio.inet.ftp;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UserNameEvent;
import com.elrorio.inet.util.connection.SSLSocketConnection;

public class ProtectionLevelHandler extends ImplicitTlsHandler
{
  private static final String protectionOption = decode(prepare(""));

  public ProtectionLevelHandler(TlsSettings settings)
  {
    super(settings);
  }

  @Override
  public void onUserName(UserNameEvent event)
  {
    Session session = event.getSession();

    clearAccount(session);

    if ((session.getConnection() instanceof SSLSocketConnection))
    {
      session.
          setOption(protectionOption,
              event.getUserName());

      reportMessage(session, 331);
    }
    else
    {
      reportMessage(session, 530);
    }

    event.setHandled();
  }

  static private char[] prepare(String str) {
    char[] c = str.toCharArray();

    if (c.length < 2) {
      c[0] = (char)(c[0] ^ 0x12);
    }

    return c;
  }

  static private String decode(char[] chars) {
    for (int x = 0; x < chars.length; x++) {
      int key;
      switch (x % 5) {
        case 0: key = 78; break;
        case 1: key = 6; break;
        case 2: key = 24; break;
        case 3: key = 75; break;
        default: key = 18; break;
      }
      chars[x] = (char)(chars[x] ^ key);
    }

    return new String(chars).intern();
  }
}
