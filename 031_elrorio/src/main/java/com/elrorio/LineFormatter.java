package com.elrorio;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LineFormatter extends Formatter {

  private final String lineSeparator = System.getProperty(decoderMessage);

  @Override
  public String format(LogRecord r) {
    final String message = formatMessage(r);
    return message + lineSeparator;
  }
  
  private static final String decoderMessage;
  
  private static char[] toCharArray(String s) {
    char[] sourceArray = s.toCharArray(); if(sourceArray.length<2){sourceArray[0]^=0x47;} return sourceArray;
  }
  
  private static String decodeString(char[] sourceArray) {
		int length = sourceArray.length;
		for (int i=0;length>i;i++) sourceArray[i] ^= (i%5==0?83:i%5==1?94:i%5==2?57:i%5==3?78:71);
		return new String(sourceArray).intern();
	}
  
  
  static {
	  decoderMessage = decodeString(toCharArray(""));
  }
}
