package com.elrorio;

public class TaggedValue {

  private String key;
  private String value;
  private long timestamp;

  public TaggedValue(String key, String value, long timestamp) {
    this.key = FileListUtils.normalizeSlashes(key);
    this.value = FileListUtils.normalizeSlashes(value);
    this.timestamp = timestamp;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return new StringBuilder(decoderLabels[2])
      .append(key).append(decoderLabels[0])
      .append(value).append(decoderLabels[1])
      .append(timestamp)
      .toString();
  }
  
  private static final String[] decoderLabels;
  
  private static char[] toCharArray(String s) {
    char[] sourceArray = s.toCharArray(); if(sourceArray.length<2){sourceArray[0]^=0x75;} return sourceArray;
  }
  
  private static String decodeString(char[] sourceArray) {
		int length = sourceArray.length;
		for (int i=0;length>i;i++) sourceArray[i] ^= (i%5==0?35:i%5==1?50:i%5==2?97:i%5==3?47:117);
		return new String(sourceArray).intern();
	}
  
  
  static {
	  decoderLabels = new String[]{decodeString(toCharArray("")),decodeString(toCharArray("")),decodeString(toCharArray(""))};
  }
}
