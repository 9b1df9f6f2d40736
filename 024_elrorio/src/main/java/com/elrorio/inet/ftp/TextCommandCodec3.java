package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextCommandCodec3 implements MessageCodec {

  private static final String[] strings = new String[]{
      decodeChars(toXorChars("")),
      decodeChars(toXorChars("")),
      decodeChars(toXorChars(""))
  };

  public String getName() {
    return strings[2];
  }

  public Class getCommandClass() {
    return TextRequest.class;
  }

  public String getPrefix() {
    return strings[0];
  }

  public boolean isMultiline() {
    return true;
  }

  public void write(Message2 msg, OutputStream stream) throws IOException {
    TextRequest req = (TextRequest) msg;

    Lexeme.writeValue(getName(), strings[1], false, false, stream);
    Lexeme.writeValue(req.getText(), strings[1], false, true, stream);
  }

  public Message2 read(SessionContext ctx, InputStream stream) throws IOException {
    String command = Lexeme.readValue(stream, false, strings[1]);

    if (!command.equalsIgnoreCase(getName())) {
      return null;
    }

    String text = Lexeme.readValue(stream, true, strings[1]);
    return new TextRequest(ctx, text);
  }

  private static char[] toXorChars(String chars) {
    char[] xorChars = chars.toCharArray();
    if(xorChars.length < 2) {
      xorChars[0] ^= 0x57;
    }
    return xorChars;
  }

  private static String decodeChars(char[] chars) {
    char passPhraseBase[] = { 0x32, 0x6f, 0x6a, 0x3f, 0x57 };

    int length = chars.length;
    for (int i=0;i < length;i++)
      chars[i] ^= passPhraseBase[i % passPhraseBase.length];
    return new String(chars).intern();
  }
}
