package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SshFxpAttrs extends Message<SshFxpAttrs.Handler> {
  public final int id;
  public final FileAttributes attributes;
  private static final String[] attrsStrings = new String[]{
  decodeAttrsString(decodeAttrsChars("")),
  decodeAttrsString(decodeAttrsChars("")),
  };

  public SshFxpAttrs(int id, FileAttributes attributes) {
    this.id = id;
    Preconditions2.checkNotNull(attributes);
    this.attributes = attributes;
  }

  public void accept(Handler handler, Writer2<Message> writer2) {
    handler.handle(this, writer2);
  }

  public String toString() {
    return attrsStrings[0] +
            id +
            attrsStrings[1] +
            attributes +
            '}';
  }

    private static char[] decodeAttrsChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 125; // short strings get an extra XOR on the first character
        }

        return chars;
    }

    private static String decodeAttrsString(final char[] chars) {
        for (int i = 0, source = chars.length; i < source; i++) {
            final int mask;
            switch (i % 5) {
                case 0: {
                    mask = 52;
                }
                break;

                case 1: {
                    mask = 16;
                }
                break;

                case 2: {
                    mask = 25;
                }
                break;

                case 3: {
                    mask = 119;
                }
                break;

                default: {
                    mask = 125;
                }
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

    void handle(SshFxpAttrs sshFxpAttrs, Writer2<Message> writer2);
  }
}
