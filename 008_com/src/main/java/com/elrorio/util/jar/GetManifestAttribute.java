package com.elrorio.util.jar;

import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GetManifestAttribute extends UnaryFunction<File, String> {

  //~ Instance fields --------------------------------------------------------------------------------------------------

  private final String attribute;
  private final boolean rethrowError;

  //~ Constructors -----------------------------------------------------------------------------------------------------

  public GetManifestAttribute(String attribute, boolean rethrowError) {
    this.attribute = attribute;
    this.rethrowError = rethrowError;
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------

  @Override
  public String evaluate(File file) {
    try {
      String value = JarTools.getManifestAttribute(file, attribute);
      return (value != null) ? value : "";
    } catch (Exception e) {
      return processError(e);
    }
  }

  private String processError(Exception e) {
    if (rethrowError)
      throw new RuntimeException(e);
    Logger logger = Logger.getLogger(strings[1]);
    logger.log(Level.WARNING, strings[0], e);
    return "";
  }

  private static final String[] strings = { decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 13;
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 118;
          break;
        case 1:
          chars[i] ^= 115;
          break;
        case 2:
          chars[i] ^= 17;
          break;
        case 3:
          chars[i] ^= 63;
          break;
        case 4:
          chars[i] ^= 13;
          break;
      }
    }
    return new String(chars).intern();
  }
}
