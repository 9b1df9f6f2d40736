/*
 * Base for management-side services that answer manager messages over a Session. Subclasses use
 * the shared EventContext to fire domain lookups, reply with OkMsg or ErrorMsg addressed by the
 * request's session and id, and register message assemblers on a session. Error texts pass through
 * one truncation rule before sending, so long exception messages are cut to a fixed length.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FindDomainRequest;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.management.common.ErrorMsg;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.logging.Logger;

public abstract class AbstractSupportService {
    protected final EventContext context;
    protected final Logger logger;
    /**
     * Messages shorter than this are sent as they are; longer ones are cut to this many characters
     * by adjustMessage.
     */
    private static final int MAX_MESSAGE_LENGTH = 128;

    protected AbstractSupportService(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.logger = Logger.getLogger("elrorio.inet.mft.management.server");
    }

    protected Domain[] getDomains() {
        return new GetDomainsRequest(context).fire().getDomains();
    }
    
    /**
     * Throws NoSuchDomainException instead of returning null when the lookup finds no domain with
     * that name.
     */
    protected Domain getDomain(String name) throws NoSuchDomainException {
        Domain domain = new FindDomainRequest(context, name).fire().getDomain();
        if (domain == null)
            throw new NoSuchDomainException(name);
        return domain;
    }

    protected void sendOkMsg(Session session, long id) {
        new OkMsg(session, id).send();
    }

    protected void sendOkMsg(ManagerMsg msg) {
        new OkMsg(msg.getSession(), msg.getId()).send();
    }

    /**
     * A null message is sent as an empty string; any other text is first truncated by
     * adjustMessage.
     */
    protected void sendErrorMsg(Session session, long id, String key, String message) {
        new ErrorMsg(session, id, key, message != null ? adjustMessage(message) : "").send();
    }

    protected void sendErrorMsg(Session session, long id, String key, Throwable e) {
        new ErrorMsg(session, id, key, getErrorMessage(e)).send();
    }

    protected void sendErrorMsg(ManagerMsg msg, String key, String message) {
        new ErrorMsg(msg.getSession(), msg.getId(), key, message != null ? adjustMessage(message) : "").send();
    }

    protected void sendErrorMsg(ManagerMsg msg, String key, Throwable e) {
        new ErrorMsg(msg.getSession(), msg.getId(), key, getErrorMessage(e)).send();
    }

    protected void sendDomainErrorMsg(Session session, long id) {
        sendErrorMsg(session, id, "AbstractSupportService.NO_SUCH_DOMAIN_MSG", "");
    }

    /**
     * Uses the exception's message, or its toString when the message is null; a null Throwable
     * gives an empty string.
     */
    protected String getErrorMessage(Throwable e) {
        if (e == null)
            return "";
        return adjustMessage(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    /**
     * Example: a 200-character message becomes its first 128 characters plus "...", 131 in all,
     * while a 127-character message is returned unchanged.
     */
    private String adjustMessage(String message) {
        return message.length() < MAX_MESSAGE_LENGTH ? message : new StringBuffer().append(message.substring(0, MAX_MESSAGE_LENGTH)).append("...").toString();
    }

    /**
     * Each assembler is stored twice as a session option, keyed by its boxed message type and by
     * its message class, so both keys map to the same assembler. The array must not be null; an
     * empty one registers nothing.
     */
    protected void bindMessageAssemblers(Session session, ManagerMsgAssembler[] assemblers) {
        for(int i = 0; i < assemblers.length; i++) {
            ManagerMsgAssembler assembler = assemblers[i];
            session.setOption(new Integer(assembler.getMessageType()), assembler);
            session.setOption(assembler.getMessageClass(), assembler);
        }
    }
}
