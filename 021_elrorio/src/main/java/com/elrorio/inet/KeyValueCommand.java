package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class KeyValueCommand extends NumberedMessage {
  
  private final byte[] keyBytes;
  
  private final byte[] valueBytes;
  
  public KeyValueCommand(Session connection, long id, byte[] keyBytes, byte[] valueBytes) {
    super(connection, id);
    Assert.notNull(keyBytes);
    this.keyBytes = keyBytes;
    Assert.notNull(valueBytes);
    this.valueBytes = valueBytes;
  }

  public KeyValueCommand(Session connection, String key, String value) {
    this(connection, nextId(connection), StringTools.encode(key, strings[4]), StringTools.encode(value, strings[4]));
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
    return strings[3];
  }
  
  @Override
  public String getParametersString() {
    return strings[2] + id + strings[0] +
        getKey() + strings[1] +
        getValue();
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((KeyValueCommandHandler) eventHandler).onKeyValueCommand(this);
  }

  private static final String strings[] = new String[] {
      decode(prepare("")),  /* 0 */
      decode(prepare("")),  /* 1 */
      decode(prepare("")),  /* 2 */
      decode(prepare("")),  /* 3 */
      decode(prepare("")),  /* 4 */
  };

  // Restores the obfuscated string constants.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x57;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x7e;
                    break;
        case 1:
          key = 0x45;
                    break;
        case 2:
          key = 0x4;
                    break;
        case 3:
          key = 0x6a;
                    break;
        default:
          key = 0x57;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }

}
