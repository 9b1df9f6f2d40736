/*
 * Manager protocol message that reports an error by code and text; it is dispatched to
 * ErrorMsg.Handler implementations.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ErrorMsg extends ManagerMsg
{
    
    private final String code;

    private final String message;

    /**
     * The code is required. A null message is stored as an empty string, so getMessage never
     * returns null.
     */
    public ErrorMsg(Session session, long id, String code, String message) {
        super(session, id);
        Assert.notNull(code);
        this.code = code;
        this.message = (message != null) ? message : "";
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return "MANAGER_ERROR_MSG";
    }

    public String getParametersString() {
        return " id=" + id + "; code=" + code + "; message=" + message;
    }

    /**
     * Each handler bound for this message must implement Handler, or the cast fails.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler
    {

        void handle(ErrorMsg errorMsg);

    }
}
