package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MessageRouter implements MessageCodec {

  // Handlers keyed both by their type name and by each class they handle.
  private final Map handlers = new HashMap();

  public MessageRouter() {
  }

  public MessageRouter(MessageHandler2[] handlers) {
    this();
    for (int i = 0; i < handlers.length; i++) {
      register(handlers[i]);
    }
  }

  public void register(MessageHandler2 handler) {
    handlers.put(handler.getType(), handler);
    Class[] types = handler.getClasses();
    for (int i = 0; i < types.length; i++) {
      handlers.put(types[i], handler);
    }
  }

  public void unregister(MessageHandler2 handler) {
    handlers.remove(handler.getType());
    Class[] types = handler.getClasses();
    for (int i = 0; i < types.length; i++) {
      handlers.remove(types[i]);
    }
  }

  public int getPriority() {
    return 80;
  }

  public Class[] getHandledClasses() {
    Collection keys = handlers.keySet();
    List classes = new ArrayList();
    for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
      Object key = iter.next();
      if (key instanceof Class) {
        classes.add(key);
      }
    }
    return (Class[]) classes.toArray(new Class[classes.size()]);
  }

  public void write(BaseRequest command, OutputStream out) throws IOException {
    BinaryEvent typed = (BinaryEvent) command;
    BytesIo.writeBytes(typed.getData(), out);
    BooleanValue.writeFlag(typed.isFlag(), out);
    MessageHandler2 handler = (MessageHandler2) handlers.get(typed.getText());
    if (handler != null) {
      handler.write(command, out);
    } else {
      throw new IOException(strings[0]);
    }
  }

  public BaseRequest read(Connection2 session, InputStream in) throws IOException {
    byte[] data = BytesIo.readBytes(in);
    boolean flag = BooleanValue.readFlag(in);
    MessageHandler2 handler = (MessageHandler2) handlers.get(StringTools.decode(data, strings[1]));
    if (handler != null) {
      return handler.read(session, data, flag, in);
    } else {
      // Unknown type: keep the remaining bytes as they are.
      byte[] extra = new byte[in.available()];
      IOTools.read(extra, in);
      return new HexDataItem(session, data, flag, extra);
    }
  }

  private static final String[] strings = {
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
  };

  private static char[] scrambleChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x5a);
    }
    return chars;
  }

  // XORs each character with a repeating five-value key.
  private static String unscrambleString(char[] chars) {
    char[] result = chars;
    for (int i = 0, n = result.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x73;
          break;
        case 1:
          key = 0x57;
          break;
        case 2:
          key = 0xe;
          break;
        case 3:
          key = 0x53;
          break;
        default:
          key = 0x5a;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result).intern();
  }

}
