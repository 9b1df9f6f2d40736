package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request carrying an integer identifier, passed to an {@link IdRequestHandler}.
 */
public class IdRequest implements Request<IdRequestHandler> {

    private final int requestId;

    public IdRequest(int requestId) {
        this.requestId = requestId;
    }

    public boolean accept(IdRequestHandler handler, EventContext context)
        throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled()
        throws RequestException {
    }

    public int getRequestId() {
        return requestId;
    }

    public String toString() {
        return text + requestId + '}';
    }

	private static char[] toChars(String str) {
    	final char ac[] = str.toCharArray();
    	if (ac.length < 2)
    		ac[0] ^= 1;
    	return ac;
    }

    private static String decodeString(char ac[]) {
    	int i1 = ac.length;
    	char ac1[] = ac;
    	for(int i = 0; i1 > i; i++) {
    		ac1[i] ^= 
    		(char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 1 : 36 : 86 : 64 : 117);
    	}

		return new String(ac1).intern();
	}
	private static final String text = decodeString(toChars(""));
}
