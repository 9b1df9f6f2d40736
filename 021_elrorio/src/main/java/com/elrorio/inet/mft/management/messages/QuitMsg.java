/*
 * Represents the quit request exchanged over a management session; it carries only its message id
 * and no other data. Outgoing instances come from createOutgoing, which asks the session for a
 * fresh id. Incoming ones are built by the assembler's restore with the id it is given. On
 * delivery, accept hands the message to a Handler, so the receiving side reacts through
 * handle(QuitMsg).
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Quit manager message.
 *
 */
public class QuitMsg extends ManagerMsg {

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};


    /**
     * Fires a GetIdRequest on the same session and uses the id it returns, so an outgoing quit
     * gets its id from the session rather than from the caller.
     */
    public static QuitMsg createOutgoing(Session session) {
        return new QuitMsg(session, new GetIdRequest(session).fire().getId());        
    }
    
    public QuitMsg(Session session, long id) {
        super(session, id);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        // The cast throws ClassCastException if the handler does not implement QuitMsg.Handler.
        Handler   inboundMessageHandler = (Handler) handler;
        inboundMessageHandler.handle(this);
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length<2) chars[0]^=39;
        return chars;
    }
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] encryptedChars) {
        int end = encryptedChars.length;
        char[] chars = encryptedChars;
            for (int i = 0; end > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char)(chars[i] ^ 7);
                        break;
                    case 1:
                        chars[i] = (char)(chars[i] ^ 43);
                        break;
                    case 2:
                        chars[i] = (char)(chars[i] ^ 12);
                        break;
                    case 3:
                        chars[i] = (char)(chars[i] ^ 121);
                        break;
                    default:
                        chars[i] = (char)(chars[i] ^ 39);
                        break;
                }
            }
            return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(QuitMsg event);
    }
}
