package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.CommandReceivedNotice;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.HandledEventHandler;
import com.elrorio.inet.KeyExchangeFactory;
import com.elrorio.inet.SourceEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Request;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerProtocolService extends CommonEventContext implements KeyExchangeFactory, HandledEventHandler {

    protected final MessageChannel channel = new MessageChannel();
    protected final Logger logger = Logger.getLogger(strings[1]);
    protected static final SshFxpInitAssembler INIT_ASSEMBLER;
    private static final String[] strings;

    static {
        INIT_ASSEMBLER = new SshFxpInitAssembler();
    }

    public boolean bind(ConnectionContext session) {
        bindSessionEvents(session);

        return true;
    }

    public void handle(HandledEvent event) {
        ConnectionContext session = event.getContext();

        new SourceEvent(this, session).fire();

        session.setAttribute(INIT_ASSEMBLER.getMessageType(), INIT_ASSEMBLER);
        try {
            SshFxpInit init = (SshFxpInit) channel.readMessage(session);

            new CommandReceivedNotice(session, init).fire();

            startProtocolVersion(session, init);

            event.setHandled();
        } catch (Exception e) {
            logFailure(e);

            session.connect();
        }
    }

    protected void bindSessionEvents(ConnectionContext session) {

        session.bind(HandledEvent.class, this);
    }

    protected void startProtocolVersion(ConnectionContext session, SshFxpInit init) throws Exception {
        for (int version = init.getVersion(); version > 0; version--) {
            try {
                post(new StartProtocolVersionRequest(session, version));

                return;
            } catch (Request.RequestNotHandledException e) {
                // no handler for this version, fall back to the next lower one
            }
        }

        throw new Exception(strings[0] + init.getVersion());
    }

    private void logFailure(Exception ex) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[2], ex);
    }

    // first stage of decoding an obfuscated string constant
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 42;
        }

        return chars;
    }

    // second stage of decoding an obfuscated string constant
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for(int i = 0; length > i; ++i) {
            result[i] ^= (char)(i % 5 == 2 ? 2 : (i % 5 == 1 ? 123 : (i % 5 == 3 ? 100 : (i % 5 == 0 ? 65 : 42))));
        }

        return (new String(result)).intern();
    }

    static {
        String[] values = new String[3];
        values[0] = decodeString(xorChars(""));
        values[1] = decodeString(xorChars(""));
        values[2] = decodeString(xorChars(""));
        strings = values;
    }
}
