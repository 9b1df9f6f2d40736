package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;

public class NamedOperation extends HandledMessage<OperationVisitor> {

  private final static String prefix = decodeString(decodeChars(""));

  public NamedOperation(String name) {
    Preconditions2.checkNotNull((Object) name);
    this.name = name;
  }

  @Override
  public void handle(OperationVisitor handler, Writer2<Message2> writer) {
    handler.visit(this, writer);
  }

  @Override
  public String toString() {
    return NamedOperation.prefix + name + '\'' + '}';
  }


  public final String name;

  private static char[] decodeChars(String str) {
    char[] cArr = str.toCharArray();
    if (cArr.length < 2) {
      cArr[0] ^= 13;
    }
    return cArr;
  }

  private static String decodeString(char[] cArr) {
    int n = cArr.length;
    for (int i = 0; n > i; i++) {
      cArr[i] ^= i % 5 == 0 ? 11 : (i % 5 == 1 ? 21 : (i % 5 == 2 ? 105 : (i % 5 == 3 ? 2 : 13)));
    }
    return new String(cArr).intern();
  }

}
