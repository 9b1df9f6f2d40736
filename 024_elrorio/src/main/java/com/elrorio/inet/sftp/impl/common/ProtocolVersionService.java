package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionEventHandler2;
import com.elrorio.inet.ServerEventHandler;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ResponseEvent;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.ReadMessageEvent;
import com.elrorio.inet.QuotaQueryEvent;
import com.elrorio.inet.WriteMessageEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtocolVersionService extends CommonEventContext implements StartProtocolVersionRequest.Handler, ServerEventHandler, ConnectionEventHandler2 {
    private static final SshFxpVersionAssembler versionAssembler;
    protected final int version;
    protected final Logger logger;
    private static final String[] strings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    static {
        versionAssembler = new SshFxpVersionAssembler();
    }

    public ProtocolVersionService(int version) {
        this.version = version;
        logger = Logger.getLogger(strings[2]);
    }

    public boolean handle(StartProtocolVersionRequest request, EventContext context) throws Request.RequestException {
        ConnectionContext session = request.getSession();
        if (!versionSupported(request.getVersion())) {
            return false;
        }
        initSessionParameters(session);
        bindSessionEvents(session);
        new ItemEvent2(this, session).fireHandlers();
        SshFxpVersion sshFxpVersion = new SshFxpVersion(session, version, new HashMap());
        sshFxpVersion.send();
        return true;
    }

    public void handle(WriteMessageEvent event) {
        ConnectionContext session = event.getConnectionContext();
        try {
            SftpSessionParameters.getMessageChannel(session).writeMessage((SshFxp) event.getPayload());
            new RequestEvent(session, event.getPayload()).fireHandlers();
            event.setHandled();
        } catch (Throwable throwable) {
            logSendError(throwable);
            session.close();
        }
    }

    public void handle(ReadMessageEvent event) {
        ConnectionContext session = event.getConnectionContext();
        try {
            SshFxp message = SftpSessionParameters.getMessageChannel(session).readMessage(session);
            new ResponseEvent(session, message).fireHandlers();
            event.setResult(message);
        } catch (Throwable throwable) {
            logReceiveError(throwable);
            session.close();
        }
    }

    protected boolean versionSupported(int version) {
        return version == this.version;
    }

    protected void initMessageChannel(ConnectionContext session) {
        SftpSessionParameters.setMessageChannel(new MessageChannel(), session);
    }

    protected void initSessionParameters(ConnectionContext session) throws Request.RequestException {
        initMessageChannel(session);
        setAssembler(session, versionAssembler);
        TransferLimits transferLimits = session.post(new QuotaQueryEvent()).getResult();
        SftpSessionParameters.setTransferLimits(transferLimits, session);
    }

    protected void setAssembler(ConnectionContext session, SshFxpAssembler assembler) {
        session.setAttribute(new Integer(assembler.getMessageType()), assembler);
        Class[] messageClasses = assembler.getMessageClasses();
        for (Class messageClass : messageClasses) {
            session.setAttribute(messageClass, assembler);
        }
    }

    protected void bindSessionEvents(ConnectionContext session) {
        session.bind(ReadMessageEvent.class, this);
        session.bind(WriteMessageEvent.class, this);
    }

    private void logSendError(Throwable t) {
        if (!logger.isLoggable(Level.FINE)) return;
        logger.log(Level.FINE, strings[0], t);
    }

    private void logReceiveError(Throwable throwable) {
        if (!logger.isLoggable(Level.FINE)) return;
        logger.log(Level.FINE, strings[1], throwable);
    }

    private static char[] toXorChars(String obfuscated) {
        char[] result = obfuscated.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ '"');
        }
        return result;
    }

    private static String fromXorChars(char[] result) {
        for (int i = 0, c = result.length; i < c; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? '\u0011' : i % 5 == 1 ? '`' : i % 5 == 2 ? '\\' : i % 5 == 3 ? '\u0014' : '"'));
        }
        return new String(result).intern();
    }
}
