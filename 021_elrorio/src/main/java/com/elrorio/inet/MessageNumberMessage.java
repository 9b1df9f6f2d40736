package com.elrorio.inet;

import com.elrorio.inet.client.ClientRecord;
import com.elrorio.inet.client.ClientState;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageNumberMessage extends Message2 {

  public static final int TYPE_ID = 3;

  private final long messageNo;


  public static MessageNumberMessage readFrom(InputStream in) throws IOException
  {
    Assert.notNull(in);
    long messageNo = LongIo.readUIntStrict(in);
    return new MessageNumberMessage(messageNo);
  }


  public static Message2 readFrom(ClientRecord rec) throws IOException
  {
    Assert.notNull(rec);
    long messageNo = rec.getValue();
    return new MessageNumberMessage(messageNo);
  }


  public MessageNumberMessage(long messageNo)
  {
    super(TYPE_ID);
    this.messageNo = messageNo;
  }


  public long getMessageNo()
  {
    return messageNo;
  }


  @Override
  public void writeTo(OutputStream out) throws IOException
  {
    super.writeTo(out);
    LongIo.writeUIntStrict(messageNo, out);
  }


  @Override
  public void writeTo(ClientState state) throws IOException
  {
    super.writeTo(state);
    state.setMessageNo(messageNo);
  }


  @Override
  public String toString()
  {
    return strings + messageNo;
  }

  private static final String strings = xorDecode(toCharKey(""));

  // Helpers that decode the obfuscated string constants.
  private static char[] toCharKey(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x18;
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 10 : j % 5 == 1 ? 34 : j % 5 == 2 ? 108 : j % 5 == 3 ? 8 : 24);
    }
    return new String(chars2).intern();
  }
}
