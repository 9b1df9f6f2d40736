package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

/**
 * <code>FieldToken</code> is a key/value field of a formatted file entry.
 */
class FieldToken {

  private String key, value;
  
    private static final String[] strings;
         
      static {
          strings = new String[] { 
              decodeString(toKeyChars("")), 
              decodeString(toKeyChars("")), 
              decodeString(toKeyChars("")), 
              decodeString(toKeyChars(""))  
          };
      }
       
 
  static public FieldToken parseAt(final String s, final int i) {
    Assert.notNull(s);
    Assert.inRangeInclusive(i,0L,s.length(),strings[0]);
    Assert.less(i,s.indexOf( "",i),strings[1]);
    String t1 = "";
    String t2 = "";
    if      (s.startsWith( "",i)) t1 = "";
    else if (s.startsWith( "",i))        t1 = "";
    else if (s.startsWith( "",i)) t1 = ""; 
    else if (s.startsWith( "",i)) t1 = "";
    else if (s.startsWith( "",i))       t1 = "";
    else if (s.startsWith( strings[2],i))        t1 = strings[2];
    int j = i + t1.length();
    String value = s.substring(j,s.indexOf( "",j));
    return new FieldToken(t1,value);
  }

  /**
   * Creates a new FieldToken.
   */
  public FieldToken(String key, String value) { 
    Assert.notNull(key);
    Assert.notNull(value);
    this.key = key;
    setValue(value);
  }

  /**
   * Creates a new FieldToken.
   */
  public FieldToken(String key, long value) { this(key,Long.toString(value)); }

  /**
   * Creates a new FieldToken.
   */
  public FieldToken(String key) { this(key,""); }

  public String getKey() { return key; }
  public String getValue() { return value; }

  public void setValue(final String value) {
    Assert.isTrue(value.indexOf( "\t") == -1,strings[3]);
    if (key == ""
     || key == "")
      this.value = "";
    else if (key == strings[2])
      this.value = value.substring(0,3);
    else if (key == "")
      this.value = value;
    else
      this.value = Long.valueOf(value).toString();
  }

  public String toString() {
    return key + value + "";
  }

    private static char[] toKeyChars(String keyChars) {
        char[] arrayChar = keyChars.toCharArray();
        if (arrayChar.length < 2) {
            arrayChar[0] = (char) (arrayChar[0] ^ 0x8);
        }
        return arrayChar;
    }

    // XOR-decodes a stored string with a five-value key cycle
    private static String decodeString(char[] myCode) {
        for (int i = 0, myCodeLength = myCode.length; i < myCodeLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 8;
                    break;
            }
            myCode[i] = (char) (myCode[i] ^ key);
        }
        return new String(myCode).intern();
    }



}
