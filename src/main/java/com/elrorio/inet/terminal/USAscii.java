package com.elrorio.inet.terminal;

/**
 * This class represents default US-ASCII character map.
 * 
 * <br/>Default instance can be obtained by calling <code>getInstance()</code> method.
 * 
 */
public class USAscii implements CharacterSet {
  /**
   * A single shared instance, since it has no state.
   */
  private static final USAscii instance = new USAscii();
  
  public static USAscii getInstance() {
    return instance;
  }
  
  private USAscii() {
  }
  
  /**
   * Every character maps to itself.
   */
  public char encode(char ch) {
    return ch;
  }
  
}
