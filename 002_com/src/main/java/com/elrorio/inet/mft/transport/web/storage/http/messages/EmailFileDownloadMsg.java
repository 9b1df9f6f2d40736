/*
 * Message named WEB_EMAIL_FILE_DOWNLOAD that carries an id request parameter and an EventContext
 * supplied by the caller. Unlike most messages here it is built with an explicit parent Session,
 * which is passed through to the base constructor. accept routes it to an
 * EmailFileDownloadMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class EmailFileDownloadMsg extends WebHttpMsg {

    private static final String PARAM_ID = "id";
    
    /**
     * Checked with Assert.notNull before it is stored, and final, so getDomain always returns the
     * object given to the constructor.
     */
    private final EventContext domain;
    
    public EmailFileDownloadMsg(Session parentSession, RequestContext requestContext, ResponseContext responseContext, EventContext domain) {
        super(parentSession, requestContext, responseContext);
        Assert.notNull(domain);
        this.domain = domain;
    }

    public String getName() {
        return "WEB_EMAIL_FILE_DOWNLOAD";
    }

    /**
     * Read through the RequestContext; getParametersString logs it as "id=<value>".
     */
    public String getId() {
        return requestContext.getParameter(PARAM_ID);
    }

    public EventContext getDomain() {
        return domain;
    }

    public String getParametersString() {
        return new StringBuffer()
                .append(PARAM_ID).append("=").append(getId())
                .toString();
    }
    
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(EmailFileDownloadMsg message);
    }
    
}
