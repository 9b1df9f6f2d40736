package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class SearchMessage extends WebMsg {
    
    private static final String QUERY = "";
    private static final String FILENAME;
    private static final String TAG;
    private static final String SIZE;
    private static final String DATE;
    private static final String DATE_PREDICATE;
    private static final String SIZE_PREDICATE;
    private static final String[] names = new String[2];
    
    public SearchMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return names[0];
    }

    @Override
    public String getParametersString() {
        return new StringBuilder().append(names[1]).append(getQuery()).toString();
    }

    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    public String getQuery() {
        return requestContext.getParameter(QUERY);
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME);
    }

    public String getTag() {
        return requestContext.getParameter(TAG);
    }

    public String getSize() {
        return requestContext.getParameter(SIZE);
    }

    public String getSizePredicate() {
        return requestContext.getParameter(SIZE_PREDICATE);
    }

    public String getDate() {
        return requestContext.getParameter(DATE);
    }

    public String getDatePredicate() {
        return requestContext.getParameter(DATE_PREDICATE);
    }

    @Override
    public void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SearchMessage msg);
    }

    static {
        FILENAME = xorDecode(toXorChars(""));
        DATE_PREDICATE = xorDecode(toXorChars(""));
        SIZE_PREDICATE = xorDecode(toXorChars(""));
        SIZE = xorDecode(toXorChars(""));
        TAG = xorDecode(toXorChars(""));
        DATE = xorDecode(toXorChars(""));
        names[0] = xorDecode(toXorChars(""));
        names[1] = xorDecode(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'B';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String xorDecode(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'t'
,'@'
,'D'
,'['
,'B'}[i % 5];
        }
        return new String(str).intern();
    }
    
}
