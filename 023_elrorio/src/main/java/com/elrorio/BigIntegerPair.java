package com.elrorio;

import java.math.BigInteger;

public class BigIntegerPair implements PairSerializable {
  
  private BigInteger first;
  private BigInteger second;
  
  private static final String encodedMessage = decodeString(decodeChars(""));

  public BigIntegerPair(String serializedData) throws ParseException2 {
    try {
      first = new BigInteger(serializedData.substring(0, serializedData.indexOf("")));
      second = new BigInteger(serializedData.substring(serializedData.indexOf("") + 1));
    } catch (Exception ex) {
      throw new ParseException2(encodedMessage);
    }
  }

  
  public BigInteger getFirst() {
    return first;
  }
  
  public BigInteger getSecond() {
    return second;
  }
  
  public String serialize() {
    return new String(first + "" + second);
  }
  
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 116;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, max = chars.length; i < max; i++) {
      chars[i] ^= i % 5 == 0 ? 32 : i % 5 == 1 ? 3 : i % 5 == 2 ? 29 : i % 5 == 3 ? 74 : 116;
    }
    return new String(chars).intern();
  }
  
}
