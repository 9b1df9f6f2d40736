package com.elrorio.inet;

import com.elrorio.Preconditions2;

public class ErrorCodeMessage extends Message2 {

  private final static String prefix = decodeString(decodeChars(""));

  public ErrorCodeMessage(ErrorCode errorCode) {
    Preconditions2.checkNotNull(errorCode);
    this.errorCode = errorCode;
  }

  @Override
  public String toString() {
    return ErrorCodeMessage.prefix + errorCode + '}';
  }


  public final ErrorCode errorCode;

  private static char[] decodeChars(String str) {
    char[] cArr = str.toCharArray();
    if (cArr.length < 2) {
      cArr[0] ^= 86;
    }
    return cArr;
  }

  private static String decodeString(char[] cArr) {
    int n = cArr.length;
    for (int i = 0; n > i; i++) {
      cArr[i] ^= i % 5 == 0 ? 123 : (i % 5 == 1 ? 76 : (i % 5 == 2 ? 55 : (i % 5 == 3 ? 119 : 86)));
    }
    return new String(cArr).intern();
  }

}
