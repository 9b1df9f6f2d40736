package com.elrorio;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MethodNameFilter extends Predicate<Method> {

  private final Pattern namePattern;

  public MethodNameFilter(String pattern) {
    this.namePattern = Pattern.compile(pattern);
  }

  @Override
  public boolean test(Method object) {
    return namePattern.matcher(object.getName()).matches();
  }

  @Override
  public String toString() {
    return new StringBuilder(decoderPrefix)
      .append(namePattern).append('\'')
      .append('}')
      .toString();
  }
  
  private static final String decoderPrefix;
  
  private static char[] toCharArray(String s) {
    char[] sourceArray = s.toCharArray(); if(sourceArray.length<2){sourceArray[0]^=0x4e;} return sourceArray;
  }
  
  private static String decodeString(char[] sourceArray) {
		int length = sourceArray.length;
		for (int i=0;length>i;i++) sourceArray[i] ^= (i%5==0?32:i%5==1?123:i%5==2?59:i%5==3?94:78);
		return new String(sourceArray).intern();
	}
  
  
  static {
	  decoderPrefix = decodeString(toCharArray(""));
  }
}
