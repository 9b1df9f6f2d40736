package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

public class RegionMapper
{
  private static final String[] regionNames = { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
  
  public static Region toRegion(String region)
  {
    if (region.equals(regionNames[4])) {
      return Region.US_Standard;
    }
    if (region.equals(regionNames[1])) {
      return Region.US_West;
    }
    if (region.equals(regionNames[3])) {
      return Region.EU_Ireland;
    }
    if (region.equals(regionNames[0])) {
      return Region.AP_Tokyo;
    }
    if (region.equals(regionNames[2])) {
      return Region.AP_Singapore;
    }
    return Region.US_Standard;
  }
  
  private RegionMapper() {}
  
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x13));
    }
    return chars;
  }
  
  private static String fromXorChars(char[] chars)
  {
    for (int i = 0;; i++)
    {
      int stream = chars.length;
      if (stream <= i) {
        break;
      }
      stream = chars[i];
      switch (i % 5)
      {
      case 0: 
        stream ^= 0x15;
        break;
      case 1: 
        stream ^= 0x76;
        break;
      case 2: 
        stream ^= 0x16;
        break;
      case 3: 
        stream ^= 0x4;
        break;
      default: 
        stream ^= 0x13;
      }
      char c = (char)stream;
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
