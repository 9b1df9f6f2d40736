package com.elrorio.inet;

class ProtectionCommand extends SslConnectionFactory {

  private static final String[] strings = { decode(toXorChars("")), decode(toXorChars("")) };
  
  private ProtectionCommand() {

    super(null);
  }

  @Override
  public void authenticate(FtpClient2 clientHelper, String user, String password, String account) throws NetworkException {

    clientHelper.startTls(strings[1]);

    boolean sessionAccepted = clientHelper.getSessionHandler() == null || clientHelper.getSessionHandler().isEnabled();

    if (sessionAccepted) {

      super.authenticate(clientHelper, user, password, account);

      clientHelper.clearCommandChannel();

      if (FtpClient3.invocationCount == 0) {

        clientHelper.setProtectionLevel('P');

        return;
      }
    }

    throw new NetworkException(strings[0]);
  }

  ProtectionCommand(ClientHelper access) {

    this();
  }

  private static char[] toXorChars(String text) {

    char chars[] = text.toCharArray();

    if (chars.length < 2) {

      chars[0] ^= 0xC;
    }

    return chars;
  }

  private static String decode(char[] chars) {

    for (int i = 0, length = chars.length; i < length; ++i) {

      chars[i] ^= fromXorChars(i);
    }

    return new String(chars).intern();
  }

  private static int fromXorChars(int i) {

    switch (i % 5) {
      case 0: {

        return 0xF;
      }
      case 1: {

        return 7;
      }
      case 2: {

        return 0x42;
      }
      case 3: {

        return 0x68;
      }
      default: {

        return 12;
      }
    }
  }
}
