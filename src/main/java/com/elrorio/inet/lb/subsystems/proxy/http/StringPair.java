package com.elrorio.inet.lb.subsystems.proxy.http;

public class StringPair {

    public final String name;
    public final String value;

    private static final String[] _textArray = new String[] { decodeStrings(toXorChars("")), decodeStrings(toXorChars("")) };

    public StringPair(String name, String value) {
        super();
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return _textArray[0] + name + '\'' + _textArray[1] + value + '\'' + '}';
    }

    private static char[] toXorChars(String string)
    {
      char[] charArray = string.toCharArray();
      if (charArray.length < 2) {
        int index = 0; char[] chars = charArray;chars[index] = ((char)(chars[index] ^ 0x7E));
      }
      return charArray;
    }

    private static String decodeStrings(char[] paramArrayOfChar) {
      int j = paramArrayOfChar.length;for (int i = 0; i < j; i++) { char c = paramArrayOfChar[i]; char key = '~'; switch (i % 5) { case 0: 
          key = '!'; break;
        case 1: 
          key = ')'; break;
        case 2: 
          key = '<'; break;
        case 3: 
          key = '@'; break; }
        paramArrayOfChar[i] = ((char)(c ^ key));
      }
      return new String(paramArrayOfChar).intern();
    }
}
