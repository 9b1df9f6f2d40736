package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.event.EventHandler;

public final class EmptyRequest extends Event2 {

  private static final String name = decryptString(toCharArrayXor(""));

  public EmptyRequest(final Connection2 connection) {
    super(connection);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((EmptyRequestListener)eventHandler).onEmptyRequest(this);
  }

  private static char[] toCharArrayXor(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 59; 
    return chars;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decryptString(char[] chars) { 
    char[] encryptedChars = chars;
    for (int index = 0, len = encryptedChars.length; index < len; index++)
      encryptedChars[index] = (char) (encryptedChars[index] ^
              ((char)((int[])new int[] {112, 48, 105, 22, 59})[(char)(index % 5)]));
    

    return new String(encryptedChars).intern();
  }

}
