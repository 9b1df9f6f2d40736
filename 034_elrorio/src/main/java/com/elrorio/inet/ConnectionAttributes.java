package com.elrorio.inet;

public class ConnectionAttributes
{
  private static final int[] MAGIC_KEYS = {53, 125, 90, 59, 83};

  private static final String PRIMARY_STATE_KEY =
      decodeString(decodeChars(""));
  private static final String SECONDARY_STATE_KEY =
      decodeString(decodeChars(""));
  private static final String PATH_KEY =
      decodeString(decodeChars(""));

  public static EventSource getPrimaryState(Session aConnection)
  {
    return (EventSource) aConnection.getAttribute(PRIMARY_STATE_KEY);
  }

  public static void setPrimaryState(Session aConnection, EventSource aDeferrer)
  {
    aConnection.setAttribute(PRIMARY_STATE_KEY, aDeferrer);
  }

  public static EventSource getSecondaryState(Session aConnection)
  {
    return (EventSource) aConnection.getAttribute(SECONDARY_STATE_KEY);
  }

  public static void setSecondaryState(Session aConnection, EventSource aDeferrer)
  {
    aConnection.setAttribute(SECONDARY_STATE_KEY, aDeferrer);
  }

  public static String getCurrentPath(Session aConnection)
  {
    return (String) aConnection.getAttribute(PATH_KEY);
  }

  public static void setCurrentPath(Session aConnection, String aPath)
  {
    aConnection.setAttribute(PATH_KEY, aPath);
  }

  protected ConnectionAttributes()
  {
  }

  private static char[] decodeChars(String value)
  {
    char[] chars = value.toCharArray();
    if(chars.length < 2)
    {
      chars[0] ^= 83;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string literal.
  private static String decodeString(char[] chars)
  {
    char[] buf = chars;
    for(int i = 0, length = buf.length; i < length; i++)
    {
      buf[i] ^= MAGIC_KEYS[i % MAGIC_KEYS.length];
    }
    return new String(buf).intern();
  }
}
