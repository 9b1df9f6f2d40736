package com.elrorio;

public class DefaultConfig extends BaseOption {

  public DefaultConfig() {
    super(decoderMessage);
  }

  private static final String decoderMessage;
  
  private static char[] toCharArray(String s) {
    char[] sourceArray = s.toCharArray(); if(sourceArray.length<2){sourceArray[0]^=0x7c;} return sourceArray;
  }
  
  private static String decodeString(char[] sourceArray) {
		int length = sourceArray.length;
		for (int i=0;length>i;i++) sourceArray[i] ^= (i%5==0?92:i%5==1?1:i%5==2?63:i%5==3?73:124);
		return new String(sourceArray).intern();
	}
  
  
  static {
	  decoderMessage = decodeString(toCharArray(""));
  }
}
