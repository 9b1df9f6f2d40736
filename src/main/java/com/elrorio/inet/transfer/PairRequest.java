package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class PairRequest implements Request<PairRequestHandler> {

    private final String key;
    private final String value;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public PairRequest(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(PairRequestHandler requestHandler, EventContext context) throws RequestException {
        requestHandler.handleEvent(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return labels[1] + key + '\''+
                labels[0] + value + '\'' +
                '}';
    }

   
 // Decodes the obfuscated label strings.
 private static char[] decodeChars(String encoded) {		char[] encodedChars = encoded.toCharArray();		if (encodedChars.length < 2)		{		encodedChars[0] ^= '|';				}return encodedChars;}
	private static String decodeString(char[] encodedChars) {		int[] keys = {48, 91, 104, 37, 124};		for (int i = 0, max = encodedChars.length; i < max; i++)		{		encodedChars[i] = (char)(encodedChars[i] ^ keys[i % 5]);		}		return new String(encodedChars).intern();		}

}
