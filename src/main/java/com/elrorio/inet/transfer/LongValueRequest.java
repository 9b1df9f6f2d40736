package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LongValueRequest implements Request<LongValueRequestHandler> {

    private final String name;
    private final long value;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};


    public LongValueRequest(String name, long value) {
        Assert.notNull(name);
        this.name = name;
        this.value = value;
    }

    public boolean accept(LongValueRequestHandler requestHandler, EventContext context) throws RequestException {
        requestHandler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return labels[0] + name + '\'' +
               labels[1] + value +
               '}';
    }

 // Decodes the obfuscated label strings.
 private static char[] decodeChars(String encoded) {		char[] encodedChars = encoded.toCharArray();		if (encodedChars.length < 2)		{		encodedChars[0] ^= '(';				}return encodedChars;}
	private static String decodeString(char[] encodedChars) {		int[] keys = {68, 46, 104, 110, 40};		for (int i = 0, max = encodedChars.length; i < max; i++)		{		encodedChars[i] = (char)(encodedChars[i] ^ keys[i % 5]);		}		return new String(encodedChars).intern();		}

}
