package com.elrorio.inet.terminal;

/**
 * This class represents existing special graphic character map.
 * Character mapping is presented by array of possible characters 
 * that starts from <code>0x5f</code>.
 * 
 * <br/>Default instance can be obtained by calling <code>getInstance()</code> method.
 * 
 */
public class SpecialGraphic implements CharacterSet {
  /**
   * A single shared instance; the mapping has no state that changes after construction.
   */
  private static final SpecialGraphic instance = new SpecialGraphic();
  
  public static SpecialGraphic getInstance() {
    return instance;
  }
  
  private static final int base = 0x5f;
  
  private final char[] chars;
  
  private SpecialGraphic() {
    // Index is the character minus 0x5f, so 0x5f..0x7e map into slots 0..0x1f. Slots not set below
    // hold char 0.
    char[] cs = new char[0x20];  // Only 0x5f - 0x7e.
    cs[0x01] = (char)0x2666;
    cs[0x02] = (char)0x2592;
    cs[0x07] = (char)0x00b0;
    cs[0x08] = (char)0x00b1;
    cs[0x0b] = (char)0x2518;
    cs[0x0c] = (char)0x2510;
    cs[0x0d] = (char)0x250c;
    cs[0x0e] = (char)0x2514;
    cs[0x0f] = (char)0x253c;
    cs[0x10] = (char)0x2500;
    cs[0x11] = (char)0x2500;
    cs[0x12] = (char)0x2500;
    cs[0x13] = (char)0x2500;
    cs[0x14] = (char)0x2500;
    cs[0x15] = (char)0x251c;
    cs[0x16] = (char)0x2524;
    cs[0x17] = (char)0x2534;
    cs[0x18] = (char)0x252c;
    cs[0x19] = (char)0x2502;
    cs[0x1a] = (char)0x2264;
    cs[0x1b] = (char)0x2265;
    cs[0x1c] = (char)0x03c0;
    cs[0x1d] = (char)0x2260;
    cs[0x1e] = (char)0x00a3;
    cs[0x1f] = (char)0x00b7;
    chars = cs;
  }
  
  public char encode(char ch) {
    int ind = ch - base;
    // Characters outside 0x5f..0x7e pass through unchanged.
    return (ind < 0 || ind >= chars.length) ? ch : chars[ind];
  }
  
}
