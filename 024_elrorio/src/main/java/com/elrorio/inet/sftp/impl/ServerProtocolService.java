package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.SessionService;
import com.elrorio.inet.sftp.impl.common.MessageChannel;
import com.elrorio.inet.sftp.impl.common.SshFxpInit;
import com.elrorio.inet.sftp.impl.common.SshFxpInitAssembler;
import com.elrorio.inet.sftp.impl.common.StartProtocolVersionRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Request;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class listens for SessionEvent events. For each event it reads the
 * SshFxpInit message and starts the highest protocol version that is handled.
 *
 * @see com.elrorio.inet.sftp.impl.common.SshFxpInit
 */
public class ServerProtocolService extends CommonEventContext implements SessionService, SessionEventHandler {
    private static final String[] strings = {
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };
    protected static final SshFxpInitAssembler INIT_ASSEMBLER = new SshFxpInitAssembler();

    protected final MessageChannel channel = new MessageChannel();
    protected final Logger logger = Logger.getLogger(strings[1]);

    public boolean bind(SessionContext sessionContext) {
        bindSessionEvents(sessionContext);
        return true;
    }

    /**
     * Reads the SshFxpInit message of the event's session, fires a
     * MessageEvent for it and starts the protocol version.
     *
     * @param sessionEvent - session event
     */
    public void handle(SessionEvent sessionEvent) {
        SessionContext session = sessionEvent.getSession();
        SessionCreatedEvent ctx = new SessionCreatedEvent(this, session);
        ctx.fire();

        session.setAttribute(INIT_ASSEMBLER.getMessageType(), INIT_ASSEMBLER);
        try {
            SshFxpInit init = (SshFxpInit) channel.readMessage(session);
            MessageEvent event = new MessageEvent(session, init);
            event.fire();
            startProtocolVersion(session, init);
            sessionEvent.setHandled();
        } catch (Exception e) {
            logFailure(e);
            session.close();
        }
    }

    protected void bindSessionEvents(SessionContext sessionContext) {
        sessionContext.bind(SessionEvent.class, this);

    }

    protected void startProtocolVersion(SessionContext session, SshFxpInit init) throws Exception {
        int version = init.getVersion();
        while (version > 0) {
            try {
                post(new StartProtocolVersionRequest(session, version));
                return;
            } catch (Request.RequestNotHandledException e) {
                version--;
            }
        }
        throw new Exception(strings[2] + init.getVersion());
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[0], e);
        }
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        chars[0] = chars.length >= 2 ? chars[0] : (char) (chars[0] ^ 0x4c);
        return chars;
    }

    private static String charsToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char a;
            switch (i % 5) {
                case 1: {
                    a = 56;
                    break;
                }
                case 2: {
                    a = 12;
                    break;
                }
                case 3: {
                    a = 126;
                    break;
                }
                case 4: {
                    a = 76;
                    break;
                }
                default:
                    a = 99;
            }
            chars[i] = (char) (chars[i] ^ a);
        }
        return new String(chars).intern();
    }
}
