package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class KeyValueCommand2
    extends BaseCommand {

  public KeyValueCommand2(Connection2 connection, long id, byte[] keyBytes, byte[] valueBytes) {
    super(connection, id);

    Assert.notNull(keyBytes);
    this.keyBytes = keyBytes;

    Assert.notNull(valueBytes);
    this.valueBytes = valueBytes;
  }

  public KeyValueCommand2(Connection2 connection, String key, String value) {
    this(connection, nextId(connection),
        StringTools.encode(key, strings[4]),
        StringTools.encode(value, strings[4])
    );
  }

  public byte[] getKeyBytes() {
    return keyBytes;
  }

  public String getKey() {
    return StringTools.decode(keyBytes, strings[4]);
  }

  public byte[] getValueBytes() {
    return valueBytes;
  }

  public String getValue() {
    return StringTools.decode(valueBytes, strings[4]);
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[2] + id + strings[3] + getKey() + strings[1] + getValue();
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((KeyValueCommandHandler) eventHandler).handle(this);
  }

  private final byte[] keyBytes;
  private final byte[] valueBytes;
  private static final String []strings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 39));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 91); break;
        case 1:  c = (char) (c ^ 32); break;
        case 2:  c = (char) (c ^ 78); break;
        case 3:  c = (char) (c ^ 121); break;
        default:  c = (char) (c ^ 39); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
