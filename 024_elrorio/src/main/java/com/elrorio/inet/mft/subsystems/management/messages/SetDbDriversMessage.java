package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class SetDbDriversMessage implements Message<SetDbDriversMessage.Handler> {

    private String[] drivers;

    public SetDbDriversMessage(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    public SetDbDriversMessage() {
        this(new String[0]);
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String[] getDrivers() {
        return drivers;
    }

    public void setDrivers(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    @Override
    public String toString() {
        return label + Arrays.toString(drivers) + '}';
    }

    private static final String label = unmaskToString(toMaskedChars(""));
  private static char[] toMaskedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }
  private static String unmaskToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i = i + 1) {
      chars[i] ^= (i % 5)  != 0 ? (i % 5)  != 1 ? (i % 5)  != 2 ? (i % 5)  != 3 ? 5 : 113 : 'x' : '5' : 'W';
    }
    chars = new String(chars).intern().toCharArray();
    return new String(chars).intern();
  }


    public interface Handler extends Message.HandlerBase {

        void handle(SetDbDriversMessage message, ManagementConnection connection);

    }

}
