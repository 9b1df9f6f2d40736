package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

public class CredentialsDialog extends StandardDialog {
  private static final String dialogTitle = decodeStrings(toKeyChars(""));

  public CredentialsDialog(EventContext context) {
    super(null, new StringResource(context, dialogTitle).toString(), new CredentialsPanel2(context), context);
  }

  public String getUsername() {
    return ((CredentialsPanel2)content).getUsername();
  }

  public String getPassword() {
    return ((CredentialsPanel2)content).getPassword();
  }

  private static char[] toKeyChars(String target) {
    char[] chars = target.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 93);
    }
    return chars;
  }

  private static String decodeStrings(char[] chars) {
    int i;
    int j = chars.length;
    for (i = 0; j > i; ++i) {
      char c = chars[i];
      int k;
      switch (i % 5) {
      case 0:
        k = 20;
        break;
      case 1:
        k = 8;
        break;
      case 2:
        k = 106;
        break;
      case 3:
        k = 3;
        break;
      default:
        k = 93;
      }
      chars[i] = (char) (c ^ k);
    }

    return new String(chars).intern();
  }

}
