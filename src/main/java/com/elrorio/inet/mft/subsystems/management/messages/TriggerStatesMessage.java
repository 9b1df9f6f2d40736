package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class TriggerStatesMessage implements Message<TriggerStatesMessage.Handler> {

    private TriggerState[] states;

    public TriggerStatesMessage(TriggerState[] states) {
        Assert.notNull(states);
        this.states = states;
    }

    public TriggerStatesMessage() {
        this(new TriggerState[]{});
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public TriggerState[] getStates() {
        return states;
    }

    public void setStates(TriggerState[] states) {
        Assert.notNull(states);
        this.states = states;
    }

    @Override
    public String toString() {
        return encodedString +
                Arrays.toString(states) +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(TriggerStatesMessage triggerStatesMessage, ManagementConnection connection);

    }

    private static final String encodedString = xorDecode(toXorChars(""));

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001a';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 29;
                    break;
                }

                case 1: {
                    key = 29;
                    break;
                }

                case 2: {
                    key = 48;
                    break;
                }

                case 3: {
                    key = 82;
                    break;
                }

                default: {
                    key = 26;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
