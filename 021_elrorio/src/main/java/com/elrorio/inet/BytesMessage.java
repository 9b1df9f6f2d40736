package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class BytesMessage extends Message {
    private final byte[] data;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public BytesMessage(Session conn, byte[] data) {
          super(conn);
          Assert.notNull(data);
          this.data = data;
    }

    public BytesMessage(Session conn, String text) {
          this(conn, StringTools.encode(text, strings[0]));
    }

    public byte[] getData() {
          return data;
    }

    public String getText() {
          return StringTools.decode(data, strings[0]);
    }

    @Override
    public String getName() {
          return strings[3];
    }

    @Override
    public String getParametersString() {
          return strings[2] + channel + strings[1] + getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((BytesMessageHandler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
