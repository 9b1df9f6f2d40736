/*
 * A message that carries only an id and no payload; OkMsgAssembler maps it to message type 3 with
 * an empty body. accept casts the handler to the nested Handler interface, so dispatching it to
 * any other handler type throws ClassCastException.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

/**
 * Management interface OK message.
 */
public class OkMsg extends ManagerMsg {

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    public OkMsg(Session session, long id) {
        // Keeps only the id; there is no other field to serialize.
        super(session, id);
    }

    //------------------------------------------
    // Accessors
    //------------------------------------------

    public String getName() {
        return "MANAGER_OK_MSG";
    }

    public String getParametersString() {
        // Shows only the id, for example " id=42".
        return new StringBuffer()
        	.append(" id=").append(id)
        .toString();
    }

    //------------------------------------------
    // Operational
    //------------------------------------------

    protected void accept(final EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Nested Types
    //------------------------------------------------------------------------------------------------------------------

    public interface Handler extends EventHandler {

        //--------------------------------------------------------------------------------------------------------------
        // Methods
        //--------------------------------------------------------------------------------------------------------------

        void handle(OkMsg message);
    }
}
