package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Account event with value assigned.
 */
public class ThresholdEvent extends AccountEvent {

    private final long value;

    private static final String message = decodeString(xorChars(""));
    /**
     * Creates new with arguments.
     * @param context context of event
     * @param account user account instance
     * @param node virtual file node
     * @param value associated value
     */
    public ThresholdEvent(EventContext context, Account account, VirtualFile node, long value, boolean isEnabled) {
        super(context, account, node, isEnabled);
        Assert.greaterOrEqual(value, 0L, message);
        this.value = value;
    }

    /**
     * Returns value.
     * @return long
     */
    public long getValue() {
        return value;
    }

    /**
     * Handles this instance to corresponding handler.
     * @param handler event handler
     */
    protected void accept(EventHandler handler) {
        ((ThresholdEventHandler) handler).handle(this);
    }
	private static char[] xorChars(String str) {
		char[] elements = str.toCharArray();
		if (elements.length < 2) {
			elements[0] ^= 58;
		}
		return elements;
	}
	
	private static String decodeString(char[] elements) {
		for (int i = 0, len = elements.length; i < len; i++) {
			elements[i] = (char) (elements[i] ^ 
					(i%5==0? 56: (i%5==1? 51: (i%5==2? 64: (i%5==3? 107: 58)))));
		}
		return new String(elements).intern();
	}

	

}
