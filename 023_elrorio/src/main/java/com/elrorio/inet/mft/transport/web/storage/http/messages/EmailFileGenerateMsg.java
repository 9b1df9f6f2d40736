package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class EmailFileGenerateMsg extends WebHttpMsg {

	private final Domain domain;

	static private final String names[] = {
        decrypt(toChars("")),// 0
        decrypt(toChars("")),// 1
	};

	private static final String PARAM_RECIPIENT = decrypt(toChars(""));
	private static final String PARAM_MESSAGE = decrypt(toChars(""));
	private static final String PARAM_EXPIRES = decrypt(toChars(""));
	
	public EmailFileGenerateMsg(RequestContext requestContext, ResponseContext responseContext, Domain domain) {
		super(requestContext, responseContext);
        Assert.notNull(domain);
		this.domain = domain;
    }

	public String getName() {
		return names[1];
	}

	public Domain getDomain() {
	    return domain;
	}
	
	public String getRecipient() {
		return requestContext.getParameter(PARAM_RECIPIENT);
	}
	
	public String getExpires() {
        return requestContext.getParameter(PARAM_EXPIRES);
    }
	
	public String getBody() {
		return requestContext.getParameter(PARAM_MESSAGE);
	}
	
	public String getParametersString() {
		final StringBuffer stringbuffer = new StringBuffer(names[0]);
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
	
	protected void accept(EventHandler handler) {
	    ((Handler)handler).handle(this);
	}
	
    private static char[] toChars(final String x) {
        char[] charx = x.toCharArray();
        if (charx.length < 2) {
            charx[0] ^= 'L';
        }
        return charx;
    }

    private static String decrypt(final char[] cx) {
        char[] cx1;
        int len$ = (cx1 = cx).length;
        for (int i = 0 ; i < len$; ++i) {
            cx1[i] ^= (i%5==0) ? 'J' : (i%5==1) ? '\035' : (i%5==2) ? '\033' : (i%5==3) ? 'X' : 'L';
        }
        return new String(cx1).intern();
    }

	public interface Handler extends EventHandler {
		void handle(EmailFileGenerateMsg event);
	}
}
