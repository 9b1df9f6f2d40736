package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class SearchMessage extends WebMsg {

    private static final String QUERY = "";
    private static final String FILENAME = decodeName(toXorChars(""));
    private static final String TAG = decodeName(toXorChars(""));
    private static final String SIZE = decodeName(toXorChars(""));
    private static final String DATE = decodeName(toXorChars(""));
    private static final String DATE_PREDICATE = decodeName(toXorChars(""));
    private static final String SIZE_PREDICATE = decodeName(toXorChars(""));
    private static final String[] NAMES = { decodeName(toXorChars("")), decodeName(toXorChars("")) };

    public SearchMessage(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return NAMES[0];
    }

    @Override
    public String getParametersString() {
        return NAMES[1] + getQuery();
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
        ((Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2)
			cc[0] ^= 'z';
        return cc;
    }
    
    private static String decodeName(char[] cc) {
        for (int i = 0, len = cc.length; len > i; i++) {
			cc[i] ^= (i % 5 == 0) ? 'O' : (i % 5 == 1) ? 'N' : (i % 5 == 2) ? 'm' : (i % 5 == 3) ? 'A' : 'z';
		}
        return new String(cc).intern();
    }

    public interface Handler extends EventHandler {

        void handle(SearchMessage message);
    }
}
