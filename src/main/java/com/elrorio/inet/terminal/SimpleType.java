package com.elrorio.inet.terminal;

/**
 * This class represents control sequence with no parameters.
 * 
 * <br/>Default instance can be obtained by calling <code>getInstance()</code> method.
 * 
 */
public class SimpleType implements SequenceType {
  private static final SimpleType instance = new SimpleType();
  
  public static SimpleType getInstance() {
    return instance;
  }
  
  private SimpleType() {
  }
  
  public boolean isComplete(StringBuffer value) {
    // Complete only at exactly two characters; a longer buffer never reports complete.
    if (value.length() == 2) {  // Two symbols represent simple sequence.
      return true;
    }
    return false;
  }
  
  /**
   * Sequences of this type never carry parameters.
   */
  public int[] getParameters(StringBuffer value) {
    return new int[0];
  }
  
  public String getCanonicalForm(StringBuffer value) {
    return value.toString();
  }
  
}
