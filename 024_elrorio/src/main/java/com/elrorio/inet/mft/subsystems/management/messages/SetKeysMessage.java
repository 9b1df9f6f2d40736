package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetKeysMessage implements Message<SetKeysMessage.Handler> {

    private Keys keys;

    public SetKeysMessage(Keys keys) {
        Assert.notNull(keys);
        this.keys = keys;
    }

    public SetKeysMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        Assert.notNull(keys);
        this.keys = keys;
    }

    @Override
    public String toString() {
        return label + keys + '}';
    }

    private static final String label = unmaskToString(toMaskedChars(""));
  private static char[] toMaskedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= ';';
    }
    return chars;
  }
  private static String unmaskToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i = i + 1) {
      chars[i] ^= (i % 5)  != 0 ? (i % 5)  != 1 ? (i % 5)  != 2 ? (i % 5)  != 3 ? ';' : 'q' : '#' : 'Z' : ',';
    }
    chars = new String(chars).intern().toCharArray();
    return new String(chars).intern();
  }


    public interface Handler extends Message.HandlerBase {

        void handle(SetKeysMessage message, ManagementConnection connection);

    }

}
