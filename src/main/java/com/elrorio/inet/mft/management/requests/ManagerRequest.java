package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.client.common.GetManagerSessionRequest;
import com.elrorio.inet.mft.management.common.ErrorMsg;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.ReceiveMessageRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.task.AbstractTask;

import java.io.IOException;

/**
 * Abstract superclass of all MFT manager requests. Subclasses should implement the
 * <code>execute</code> method.
 */
public abstract class ManagerRequest
        extends AbstractTask {
    /**
     * Shared by every request built on the same context, and also used to look up the localized
     * error texts.
     */
    protected final EventContext context;
    /**
     * Null means the last run succeeded. It is cleared by onStart and set by onError.
     */
    protected Throwable error;

    protected ManagerRequest(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public EventContext getContext() {
        return context;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /**
     * Clearing the error here keeps isSuccessful from reporting a failure left over from an
     * earlier run of the same request.
     */
    protected void onStart() {
        error = null;
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    /**
     * Returns the manager connection to use.
     */
    protected Session getSession()
            throws Exception {
        try {
            GetManagerSessionRequest request;
            Session session;

            request = new GetManagerSessionRequest(context);
            request = request.fire();
            session = request.getSession();
            return session;
        } catch (HandleException e) {
            // Any HandleException from obtaining the session surfaces as an IOException with the
            // localized connection-lost text.
            throw new IOException(new StringResource(context, "ManagerRequest.CONNECTION_LOST_MSG").toString());
        }
    }

    /**
     * Sets in the specified session the message assemblers to use to read and write
     * manager messages.
     */
    protected void bindMessageAssemblers(Session session, ManagerMsgAssembler[] assemblers)
            throws Exception {
        for (int i = 0; i < assemblers.length; i++) {
            ManagerMsgAssembler assembler;

            assembler = assemblers[i];
            // Each assembler is registered twice, under its numeric message type and under its
            // message class, so the session can find it from either key.
            session.setOption(new Integer(assembler.getMessageType()), assembler);
            session.setOption(assembler.getMessageClass(), assembler);
        }
    }

    /**
     * Sends the specified manager request message and returns the response.
     */
    protected ManagerMsg sendRequest(ManagerMsg msg)
            throws Exception {
        // The default expected reply is OkMsg. Its class is resolved by name on first use and then
        // kept in the static field.
        return sendRequest(msg, okMsgClass == null ? (okMsgClass = classForName("com.elrorio.inet.mft.management.common.OkMsg")) : okMsgClass);
    }

    /**
     * Sends the manager request message and checks if the response is of the expected
     * class. If the response has a different class or is an ErrorMsg, the request ends
     * abnormally by throwing an exception.
     */
    protected ManagerMsg sendRequest(ManagerMsg msg, Class expectedClass)
            throws Exception {
        com.elrorio.inet.protocol.Session session = msg.getSession();

        // Holding the session lock from send to receive stops another request on this session from
        // sending or reading in between. The reply read here therefore answers this message.
        synchronized (session) {
            ManagerMsg response;

            msg.send();
            response = (ManagerMsg) new ReceiveMessageRequest(session).fire().getMessage();
            checkResponse(response, expectedClass);
            return response;
        }
    }

    /**
     * Checks if the response is of the expected class. If the response has a different
     * class or is an ErrorMsg, the request ends abnormally by throwing an exception.
     */
    protected void checkResponse(ManagerMsg response, Class expectedClass)
            throws Exception {
        // A null reply is reported as a lost connection, not as an unexpected message.
        if (response == null)
            throw new Exception(new StringResource(context, "ManagerRequest.CONNECTION_LOST_MSG").toString());
        // The class must match exactly, so a subclass of the expected class is rejected.
        if (response.getClass() != expectedClass)
            if (response instanceof ErrorMsg) {
                ErrorMsg error;
                String msg;

                error = (ErrorMsg) response;
                // The error code is the resource key, and the server's message text is the
                // argument.
                msg = new StringResource(context, error.getCode()).toString(error.getMessage());
                throw new Exception(msg);
            } else
                throw new Exception(new StringResource(context, "ManagerRequest.UNEXPECTED_MESSAGE_MSG").toString());
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, with the ClassNotFoundException kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class okMsgClass;
}
