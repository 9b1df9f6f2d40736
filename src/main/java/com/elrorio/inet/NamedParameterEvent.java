/*
 * Represents an event raised on a Connection2 that carries one string parameter, checked by
 * Assert.isValidString. getName returns a fixed label, getParametersString puts a second fixed
 * label in front of the parameter, and accept hands the event to a handler that must be a
 * NamedParameterEventHandler.
 */
package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Indicates that an event has occurred with an associated <i>parameter</i>. 
 */
public final class NamedParameterEvent extends Event2 {

    private final String parameter;

    public NamedParameterEvent(Connection2 connection, String parameter) {
        super(connection);
        Assert.isValidString(parameter);
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The parameter is appended directly after strings[1], with no separator added.
        return strings[1] + parameter;
    }

    /**
     * The cast throws ClassCastException if the handler is not a NamedParameterEventHandler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((NamedParameterEventHandler)handler).handle(this);
    }

		private static char[] toChars(String string) {
		    char[] result = string.toCharArray();
		    // if only a single character string, change it
		    if(result.length < 2)
		        result[0] ^= 0x48;
		    return result;
		}

		private static String decode(char[] enc) {
		    int m = enc.length;
		    char[] result = enc;
		    // Each character is XORed with one of five keys picked by index % 5, in place, and the
		    // result is interned.
		    for(int index=0;index < m;index++) {
		        switch(index % 5) {
		            case 0:
		                result[index] ^= 0x60;
		                break;
		            case 1:
		                result[index] ^= 0x63;
		                break;
		            case 2:
		                result[index] ^= 0x5b;
		                break;
		            case 3:
		                result[index] ^= 0x40;
		                break;
		            default:
		                result[index] ^= 0x48;
		        }
		    }
		    return new String(result).intern();
		}

		private static final String strings[] = {

		decode(toChars("")),

         decode(toChars("")) };
}
