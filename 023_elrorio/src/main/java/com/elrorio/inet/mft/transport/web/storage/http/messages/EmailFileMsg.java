package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EmailFileMsg extends WebHttpMsg {

	static private final String names[] = {
        decrypt(toChars("")),// 0
        decrypt(toChars("")),// 1
	};

	private static final String PARAM_TO_ADDRESS = decrypt(toChars(""));
	private static final String PARAM_FROM_ADDRESS = decrypt(toChars(""));
	private static final String PARAM_SUBJECT = decrypt(toChars(""));
	private static final String PARAM_MESSAGE = decrypt(toChars(""));
	private static final String PARAM_EXPIRES = decrypt(toChars(""));
	private static final String EMAIL_SEPARATOR = decrypt(toChars("")); 

	/**
	 * Constructor.
	 * 
	 * @param requestContext request context
	 * @param responseContext response context
	 */
	public EmailFileMsg(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
    }

	public Domain getDomain() {
	    return (Domain) getEventContext().getEnclosedContext().getEnclosedContext();
	}

	public String getName() {
		return names[0];
	}

	public String[] getToAddresses() {
        final String ids = requestContext.getParameter(PARAM_TO_ADDRESS);
        return ids != null ? StringTools.split(ids, EMAIL_SEPARATOR, false) : new String[0];
	}

	public String getFromAddress() {
	    return requestContext.getParameter(PARAM_FROM_ADDRESS);
	}

	public String getSubject() {
	    return requestContext.getParameter(PARAM_SUBJECT);
	}

	public String getBody() {
		return requestContext.getParameter(PARAM_MESSAGE);
	}

    public String getExpires() {
        return requestContext.getParameter(PARAM_EXPIRES);
    }
	
	public String getParametersString() {
		final StringBuffer stringbuffer = new StringBuffer(names[1]);
		final String as[] = getPathes();
		if (as != null) {
			for (int i = 0; i < as.length; i++) {
				if (i > 0)
					stringbuffer.append("");
				stringbuffer.append(as[i]);
			}
		}
		return stringbuffer.toString();
	}

	protected void accept(EventHandler eventhandler) {
	    ((Handler)eventhandler).handle(this);
	}

	private static char[] toChars(final String x) {
		char[] charx = x.toCharArray();
		if (charx.length < 2) {
			charx[0] ^= 'c';
		}
		return charx;
	}

	private static String decrypt(final char[] cx) {
		char[] cx1;
		final int len$ = (cx1 = cx).length;
		for (int i = 0 ; i < len$; ++i) {
			cx1[i] ^= (i%5==0) ? 'E' : (i%5==1) ? '\026' : (i%5==2) ? 'z' : (i%5==3) ? 't' : 'c';
		}
		return new String(cx1).intern();
	}

	public interface Handler extends EventHandler {
		void handle(EmailFileMsg event);
	}
}
