package com.elrorio;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class FieldNameFilter extends Predicate<Field> {

  private final Pattern namePattern;

  public FieldNameFilter(String pattern) {
    this.namePattern = Pattern.compile(pattern);
  }

  @Override
  public boolean test(Field object) {
    return namePattern.matcher(object.getName()).matches();
  }

  @Override
  public String toString() {
    return decoderPrefix + namePattern + '}';
  }
  
  private static final String decoderPrefix;
  
  private static char[] toCharArray(String s) {
    char[] sourceArray = s.toCharArray(); if(sourceArray.length<2){sourceArray[0]^=0x34;} return sourceArray;
  }
  
  private static String decodeString(char[] sourceArray) {
		int length = sourceArray.length;
		for (int i=0;length>i;i++) sourceArray[i] ^= (i%5==0?30:i%5==1?107:i%5==2?103:i%5==3?91:52);
		return new String(sourceArray).intern();
	}
  
  
  static {
	  decoderPrefix = decodeString(toCharArray(""));
  }
}
