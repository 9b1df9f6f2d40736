package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class CountEvent extends AbstractEvent {

    private int count;

    public CountEvent(EventContext source) {
        super(source);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        Assert.greaterOrEqual(count, 0L, message);
        this.count = count;
        setHandled();
    }

    public CountEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((StatusEventHandler) eventHandler).onStatus(this);
    }

    
    private static final String message = decode(
            decode(
                    ""
            )
    );
    
    // XOR-decodes an obfuscated string constant
    private static String decode(char[] decrypted) {
        for(int i = 0, length = decrypted.length;i<length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 40;
                    break;
                case 4:
                    key = 76;
                    break;
                default:
                    key = 0;
                    break;
            }
            decrypted[i] = (char) (decrypted[i]^key);
        }
        return new String(decrypted).intern();
    }
    
    private static char[] decode(String encrypted) {
        char[] decrypted = encrypted.toCharArray();
        if(decrypted.length<2) {
            decrypted[0] = (char) (decrypted[0]^76);
        }
        return decrypted;
    }
}
