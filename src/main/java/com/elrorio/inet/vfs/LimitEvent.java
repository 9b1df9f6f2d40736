package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Account event with limit assigned.
 */
public class LimitEvent extends AccountEvent {

    private final long limit;

    private static final String message = decodeString(xorChars(""));

    /**
     * Creates new with arguments.
     *
     * @param context   context of event
     * @param account   user account instance
     * @param node      virtual file node
     * @param limit     associated limit
     * @param isEnabled active state
     */
    public LimitEvent(EventContext context, Account account, VirtualFile node, long limit, boolean isEnabled) {
            super(context, account, node, isEnabled);
            int counter = AccountEvent.counter;
            Assert.greaterOrEqual(limit, 0L, message);
            this.limit = limit;
            // increases the shared counter while the event toggle is set
            if (AbstractEvent.toggle) {
                counter++;
                AccountEvent.counter = counter;
            }
    }

    /**
     * Returns limit associated to this instance.
     *
     * @return long
     */
    public long getLimit() {
            return limit;
    }

    /**
     * Handles this instance to corresponding handler.
     *
     * @param handler event handler
     */
    protected void accept(EventHandler handler) {
            ((LimitEventHandler) handler).handle(this);
    }
	private static char[] xorChars(String str) {
		char[] elements = str.toCharArray();
		if (elements.length < 2) {
			elements[0] ^= 23;
		}
		return elements;
	}
	
	private static String decodeString(char[] elements) {
		for (int i = 0, len = elements.length; i < len; i++) {
			elements[i] = (char) (elements[i] ^ 
					(i%5==0? 36: (i%5==1? 97: (i%5==2? 21: (i%5==3? 84: 23)))));
		}
		return new String(elements).intern();
	}

}
