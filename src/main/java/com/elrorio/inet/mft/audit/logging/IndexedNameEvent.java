package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class IndexedNameEvent extends DomainEvent {

    private final int index;
    private String label;

    public IndexedNameEvent(Domain domain, int index) {
        super(domain);

        Assert.greaterOrEqual(index, 0L, indexMessage);

        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        Assert.notNull(label);

        this.label = label;
        setHandled();
    }

    public IndexedNameEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    protected void accept(EventHandler eventHandler) {
        ((IndexedNameHandler) eventHandler).onIndexedNameEvent(this);
    }

    private static final String indexMessage = decode(toChars(""));

    // decodes the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
