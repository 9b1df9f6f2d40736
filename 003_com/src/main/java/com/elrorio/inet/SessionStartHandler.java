package com.elrorio.inet;

public class SessionStartHandler extends AbstractSessionStartHandler {
  private static final Handler3[] STARTUP_HANDLERS = {new SessionStartStep(), new SharedSessionStep()};

  public SessionStartHandler() {
  }

  @Override
  public void handle(SessionEvent event) {
    Connection2 conn = event.getConnection();
    conn.bind(BinaryCommand.class, this);

    registerHandlers(conn, STARTUP_HANDLERS);
  }

  @Override
  protected void onSessionStart(Connection2 conn, long sessionId) {
    new KeyValueCommand(conn, sessionId, 8, strings[0], strings[1]).send();
  }
  private static final String[] strings;

  private static String decryptString(char[] input) {
    char[] chars = input;
    int i = 0;
    int len = chars.length;
    for (; len > i; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:
          chars[i] = (char)(c ^ 117);
          break;

        case 1:
          chars[i] = (char)(c ^ 50);
          break;

        case 2:
          chars[i] = (char)(c ^ 89);
          break;

        case 3:
          chars[i] = (char)(c ^ 46);
          break;

        default:
          chars[i] = (char)(c ^ 99);
      }
    }
    return new String(chars).intern();
  }

  private static char[] toObfuscatedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      int len = 0;
      chars[len] = (char)(chars[len] ^ 99);
    }
    return chars;
  }

  static 
  {
    String[] values = new String[2];

    String encoded = "";
    int i = -1; 
	
    char[] chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    encoded = "";
    chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    strings = values;
  }
}
