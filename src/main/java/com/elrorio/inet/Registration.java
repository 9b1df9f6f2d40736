package com.elrorio.inet;

public class Registration {
    
    public final int id;  
    public final Class type;  
    public final com.elrorio.Serializer<Defaults> handlers;
    private static final String[] strings = {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

  public Registration(int id, Class type, com.elrorio.Serializer<Defaults> handlers) {
    this.id = id;
    com.elrorio.Preconditions.checkNotNull(type);
    this.type = type;
    com.elrorio.Preconditions.checkNotNull(handlers);
    this.handlers = handlers;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer(strings[0]);
    sb.append(id);
    sb.append(strings[2]);
    sb.append(type);
    sb.append(strings[1]);
    sb.append(handlers);
    sb.append('}');
    return sb.toString();
  }

private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x55);
    }
    return chars;
}

private static String decode(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (
            i % 5 == 0 ? 0x51 :
            i % 5 == 1 ? 0x2F :
            i % 5 == 2 ? 0x09 :
            i % 5 == 3 ? 0x05 :
            0x55
            ));
    }
    return new String(chars).intern();
}
}
