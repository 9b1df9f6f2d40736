package com.elrorio.inet.mft;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/** Event handled to provide indexed values. */
public final class IndexedValueEvent extends DomainEvent {

    private final int index;

    private String value;

    private static final String message = xorDecode(toXorChars(""));

    /** Creates a new instance of IndexedValueEvent.
     * 
     * @param domain Event domain.
     * @param index Event index. */
    public IndexedValueEvent(Domain domain, int index) {
        super(domain);
        Assert.greaterOrEqual(index, 0L, message);
        this.index = index;
    }

    /** Retrieves the event index.
     * 
     * @return Event index. */
    public int getIndex() {
        return index;
    }

    /** Retrieves the event value.
     * 
     * @return Event value. */
    public String getValue() {
        return value;
    }

    /** Sets the event value.
     * 
     * @param value Event value.
     * @throws NullPointerException If the value is null. */
    public void setValue(String value) {
        Assert.notNull(value);

        this.value = value;
        setHandled();
    }

    /** Awaits for completion of event notification.
     * 
     * @return This instance for logical chaining purposes.
     * @throws HandleException If the event was not handled. */
    public IndexedValueEvent await() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ValueEventHandler) handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 52;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; charsLength > i; i++) {
            chars[i] ^= i % 5 == 0 ? 24 : i % 5 == 1 ? 8 : i % 5 == 2 ? 120 : i % 5 == 3 ? 108 : 52;
        }
        return new String(chars).intern();
    }
}
