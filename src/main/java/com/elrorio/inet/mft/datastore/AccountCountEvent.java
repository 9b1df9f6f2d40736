package com.elrorio.inet.mft.datastore;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class AccountCountEvent extends AbstractEvent {

    private int count;

    private static final String assertMessage = decode(toChars(""));

    public AccountCountEvent(EventContext context) {
        super(context);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        Assert.greaterOrEqual(count, 0L, assertMessage);
        this.count = count;
        setHandled();
    }

    public AccountCountEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountCountHandler) handler).countAccounts(this);
    }

    private static char[] toChars(String s) {
        char[] text = s.toCharArray();
        if (text.length < 2) {
            text[0] ^= 0x16;
        }
        return text;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] text) {
        int arrayLength = text.length;
        for (int index = 0; arrayLength > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 22;
                    break;
            }
            text[index] = (char) (text[index] ^ key);
        }
        return new String(text).intern();
    }

}
