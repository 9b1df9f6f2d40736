package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public class SessionEndHandler extends AbstractSessionEndHandler {
  private static final Handler3[] CLEANUP_HANDLERS = {new SessionEndStep(), new SharedSessionStep()};

  public SessionEndHandler() {
  }

  @Override
  public void handle(SessionEvent event) {
    Connection2 conn = event.getConnection();
    conn.bind(BinaryDataRequest.class,
        this);

    registerHandlers(conn, CLEANUP_HANDLERS);
  }

  @Override
  protected void onSessionEnd(Connection2 conn,
      long sessionId) {
    new KeyValueCommand(conn, sessionId, 0, "", "")
      .send();
  }

  @Override
  protected void onSessionError(Connection2 conn,
      long sessionId, Throwable e) {
    if (e instanceof HandleException) {
      new KeyValueCommand(conn, sessionId, 3,
          strings[2], 
          strings[1]).send();
    } else {
      new KeyValueCommand(conn, sessionId, 4,
          strings[0], 
          strings[1]).send();
    }
  }
  private static final String[] strings;

  static 
  {
    String[] values = new String[3];

    String encoded = "";
    int i = -1; 
	
    char[] chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    encoded = "";
    chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    encoded = "";
    chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    strings = values;
  }

  private static String decryptString(char[] input) {
    char[] chars = input;
    int i = 0;
    int len = chars.length;
    for (; len > i; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:
          chars[i] = (char)(c ^ 58);
          break;

        case 1:
          chars[i] = (char)(c ^ 101);
          break;

        case 2:
          chars[i] = (char)(c ^ 29);
          break;

        case 3:
          chars[i] = (char)(c ^ 65);
          break;

        default:
          chars[i] = (char)(c ^ 74);
      }
    }
    return new String(chars).intern();
  }

  private static char[] toObfuscatedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      int len = 0;
      chars[len] = (char)(chars[len] ^ 0x4A);
    }
    return chars;
  }
}
