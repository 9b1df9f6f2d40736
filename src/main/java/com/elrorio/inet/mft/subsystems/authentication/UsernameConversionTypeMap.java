package com.elrorio.inet.mft.subsystems.authentication;

class UsernameConversionTypeMap {
  static final int[] ordinalMap = new int[UsernameConversionType.values().length];

  static {
    try {
      ordinalMap[UsernameConversionType.NONE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinalMap[UsernameConversionType.UPPERCASE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinalMap[UsernameConversionType.LOWERCASE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
