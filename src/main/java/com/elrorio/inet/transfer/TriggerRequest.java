package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class TriggerRequest
    implements Request<TriggerRequestHandler> {

    private final String triggerName;
    private TriggerState[] states;

    public TriggerRequest(final String triggerName) {

        Assert.notNull(triggerName);
        this.triggerName = triggerName;
    }

    public boolean accept(final TriggerRequestHandler requestHandler, final EventContext eventContext)
        throws RequestException {

        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {

        throw new RequestNotHandledException(this);
    }

    public String getTriggerName() {

        return triggerName;
    }

    public TriggerState[] getStates() {

        return states;
    }

    public void setStates(final TriggerState[] states) {

        Assert.notNull(states);
        this.states = states;
    }

    @Override
    public String toString() {

        return lookup[0] + triggerName + '\'' + lookup[1] + Arrays.toString(states) + '}';
    }

    private static final String[] lookup = new String[] { xorString(xorChars("")),
                                                          xorString(xorChars("")) };

    // Decodes an encoded string literal.
    private static char[] xorChars(final String chars) {
        final int key = 70;
        final char[] charArray = chars.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= key;
        }
        return charArray;
    }

    private static String xorString(final char[] chars) {
        final int length = chars.length;
        final char[] charArray = chars;
        for (int i = 0; i < length; ++i) {
            charArray[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 70 : 116) : 75) : 74) : 65);
        }
        return new String(charArray).intern();
    }
}
