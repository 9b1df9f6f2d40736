/*
 * Message named WEB_EMAIL_FILE that gathers what is needed to email files. Recipient, sender,
 * subject, body and expiry text are read on demand from request parameters, and the files from
 * every value of the inherited path parameter. Nothing is cached, so each getter reflects the
 * context at call time. The Domain comes from the session's context chain rather than from the
 * request. accept hands the message to an EmailFileMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EmailFileMsg extends WebHttpMsg {

    /**
     * Request parameter names read by the getters below; none of them appear in
     * getParametersString.
     */
    private static final String PARAM_TO_ADDRESS = "to";
    private static final String PARAM_FROM_ADDRESS = "from";
    private static final String PARAM_SUBJECT = "subject";
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_EXPIRES = "expires";
    
    public EmailFileMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    /**
     * Walks two levels up from the session: the enclosed context of the session's enclosed context
     * must be a Domain, else the cast throws ClassCastException.
     */
    public Domain getDomain() {
        return (Domain) getSession().getEnclosedContext().getEnclosedContext();
    }

    public String getName() {
        return "WEB_EMAIL_FILE";
    }

    public String getToAddress() {
        return requestContext.getParameter(PARAM_TO_ADDRESS);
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
    
    /**
     * Returned as raw text; no parsing or checking happens here.
     */
    public String getExpires() {
        return requestContext.getParameter(PARAM_EXPIRES);
    }
    
    /**
     * Logs only the paths, in the same "paths=a,b" form as DeleteMsg, with "paths=" alone when
     * getPaths returns null.
     */
    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("paths=");

        String[] paths = getPaths();

        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append(paths[i]);
            }
        }

        return buffer.toString();
    }
    
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(EmailFileMsg message);
    }
    
}
