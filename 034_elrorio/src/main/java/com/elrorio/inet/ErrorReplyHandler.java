package com.elrorio.inet;

public class ErrorReplyHandler extends ReplyHandler
{
  private static final PacketCodec[] codecs =
      {
          new ErrorMessageCodec(),
          new StreamCodec3()
      };

  @Override
  public void handle(ConnectionEvent3 anEvent)
  {
    Session session = anEvent.getSession();
    session.bind(ErrorEvent.class, this);
    registerAll(session, codecs);
  }

  @Override
  protected void sendSuccess(Session aConnection, long aReqId)
  {
    new ByteDataEvent(aConnection, aReqId, 0, "", "").send();
  }

  @Override
  protected void sendFailure(Session aConnection, long aReqId, Throwable anError)
  {
    if(anError instanceof SecurityException)
    {
      new ByteDataEvent(aConnection, aReqId, 3,
          strings[0], strings[2]).send();
    }
    else
    {
      new ByteDataEvent(aConnection, aReqId, 4, strings[1],
          strings[2]).send();
    }
  }

  private static final int[] MAGIC_KEYS = {54, 88, 86, 83, 89};

  private static final String[] strings;

  private static char[] decodeChars(String s) {
    char[] buf = s.toCharArray();
    if(buf.length < 2)
      buf[0] ^= 89;
    return buf;
  }

  // XOR-decodes an obfuscated string literal.
  private static String decodeString(char[] encoded) {
    char[] buf = encoded;
    for(int j=0, len = buf.length; j<len; j++)
      buf[j] ^= MAGIC_KEYS[j%MAGIC_KEYS.length];
    return new String(buf).intern();
  }

  static {
    strings = new String[] {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };
  }
}
