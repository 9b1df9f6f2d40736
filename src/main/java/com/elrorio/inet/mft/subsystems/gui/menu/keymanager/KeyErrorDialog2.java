package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class KeyErrorDialog2 extends DetailedErrorDialog {
  private static final String[] STRINGS = {
    decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))
  };

  public KeyErrorDialog2(Component parent) {
    super(parent, new Resources(STRINGS[5]));
  }

  public void showError(Throwable error) {
    setMessage(resources.getString(STRINGS[3]));
    setDetails(error);
  }

  @Override
  protected String getTitle() {
    return resources.getString(STRINGS[1]);
  }

  @Override
  protected String getCloseButtonText() {
    return resources.getString(STRINGS[2]);
  }

  @Override
  protected char getCloseButtonMnemonic() {
    return resources.getChar(STRINGS[0]);
  }

  @Override
  protected String getHideDetailsText() {
    return resources.getString(STRINGS[6]);
  }

  @Override
  protected String getShowDetailsText() {
    return resources.getString(STRINGS[4]);
  }

// Decodes an entry of the masked string table.
private static char[] prepareChars(String text) {
  char[] characters = text.toCharArray();
  if (characters.length < 2) characters[0] ^= 87;
  return characters;
}
private static String decodeString(char[] rawChars) {
  int length = (rawChars = rawChars).length;
  int i = 0;
  while (length > i) {
    switch (i % 5) {
      case 0: rawChars[i] = (char)(rawChars[i] ^ 14); break;
      case 1: rawChars[i] = (char)(rawChars[i] ^ 101); break;
      case 2: rawChars[i] = (char)(rawChars[i] ^ 73); break;
      case 3: rawChars[i] = (char)(rawChars[i] ^ 104); break;
      default: rawChars[i] = (char)(rawChars[i] ^ 87); break;
    }
    i++;
  }
  return new String(rawChars).intern();
}
}
