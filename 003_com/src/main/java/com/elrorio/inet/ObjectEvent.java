package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ObjectEvent extends Event2 {

    private final Address target;

    public ObjectEvent(Connection2 connection, Address target) {
        super(connection);
        Assert.notNull(target);
        this.target = target;
    }

    public Address getTarget() {
        return target;
    }

    public java.lang.String getName() {
        return strings[0];
    }

    public java.lang.String getParametersString() {
        return strings[1] + AddressCodec.format(target);
    }

    protected void accept(EventHandler h) {
        ((ObjectEventHandler) h).handle(this);
    }

    private static final java.lang.String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '\002';
        }
        return chars;
    }

    // decodes an obfuscated string constant with a repeating five-value key
    private static java.lang.String xorDecode(char[] chars) {
        for(int i=0, size=chars.length; i<size; i++) {
            char c = chars[i];
            int key = 0;
            switch(i % 5) {
                case 0:
                    key = '|';
                    break;
                case 1:
                    key = 'k';
                    break;
                case 2:
                    key = 'A';
                    break;
                case 3:
                    key = '\022';
                    break;
                default:
                    key = '\002';
            }
            chars[i] = (char) (c ^ key);
        }
        return new java.lang.String(chars).intern();
    }
}
