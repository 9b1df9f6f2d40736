package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;

public class MessageType {
  public static boolean trace = false;

  public MessageType(int id, Class messageClass, ReadWriter<AbstractSocketConfig> serializer) {
    this.id = id;
    Preconditions2.checkNotNull(messageClass);
    this.messageClass = messageClass;
    Preconditions2.checkNotNull(serializer);
    this.serializer = serializer;
  }


  @Override
  public String toString() {
    return MessageType.strings[2] + id + MessageType.strings[0] + messageClass + MessageType.strings[1] + serializer + '}';
  }


  public final int id;
  public final Class messageClass;
  public final ReadWriter<AbstractSocketConfig> serializer;

  private static final String[] strings = new String[]
          {
                  decodeString(decodeChars("")), // 0
                  decodeString(decodeChars("")), // 1
                  decodeString(decodeChars(""))  // 2
          };

  private static char[] decodeChars(String str) {
    char[] cArr = str.toCharArray();
    if (cArr.length < 2) {
      cArr[0] ^= 113;
    }
    return cArr;
  }

  private static String decodeString(char[] cArr) {
    int n = cArr.length;
    for (int i = 0; n > i; i++) {
      cArr[i] ^= i % 5 == 0 ? 52 : (i % 5 == 1 ? 21 : (i % 5 == 2 ? 63 : (i % 5 == 3 ? 113 : 113)));
    }
    return new String(cArr).intern();
  }

}
