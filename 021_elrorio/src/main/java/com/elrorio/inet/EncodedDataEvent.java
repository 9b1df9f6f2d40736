package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EncodedDataEvent extends Packet {
    private final byte data[];
    private final Destination destination;

    private static final String strings[] = {
            xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))
    };

    public EncodedDataEvent(Session source, long id, byte data[], Destination destination) {
        super(source, id);
        Assert.notNull(data);
        this.data = data;
        Assert.notNull(destination);
        this.destination = destination;
    }

    public EncodedDataEvent(Session source, String userData, Destination destination) {
        this(source, nextId(source), StringTools.encode(userData, strings[4]), destination);
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return StringTools.decode(data, strings[4]);
    }

    public Destination getDestination() {
        return destination;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[3] + getText() + strings[1] + destination + "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EncodedDataHandler) handler).onEncodedData(this);
    }

    private static char[] toKeyChars(String string) {
        char[] keyChars = string.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= '+';
        return keyChars;
    }

    // Reverses the position-dependent XOR applied to string constants.
    private static String xorDecode(char[] keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 43;
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ key);
        }
        return new String(keyChars).intern();
    }
}
