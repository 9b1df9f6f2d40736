package com.elrorio.inet;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RequestHandler3
extends CommonEventContext
implements ConnectionRequestHandler,
ConnectionEventHandler,
CommandEventHandler {
    private static final SessionStore sessionStore = new SessionStore();
    protected final int channelId;
    protected final Logger logger;
    private static final String[] strings;

    public RequestHandler3(int channelId) {
        this.channelId = channelId;
        this.logger = Logger.getLogger(strings[2]);
    }

    public boolean process(ConnectionRequest request, EventContext context) throws Request.RequestException {
        Connection2 connection = request.getConnection();
        if (!this.matchesChannel(request.getChannelId())) {
            return false;
        }
        this.setup(connection);
        this.bindHandlers(connection);
        new SessionEvent(this, connection).fire();
        new MapEvent(connection, this.channelId, new HashMap()).execute();
        return true;
    }

    @Override
    public void handle(WriteCommandRequest event) {
        Connection2 connection = event.getConnection();
        try {
            PermissionRegistry.forConnection(connection).write((BaseCommand)event.getCommand());
            new CommandSentEvent(connection, event.getCommand()).fire();
            event.setHandled();
        }
        catch (Throwable throwable) {
            this.logDebug(throwable);
            connection.close();
        }
    }

    @Override
    public void handle(ReadCommandRequest event) {
        Connection2 connection = event.getConnection();
        try {
            BaseCommand command = PermissionRegistry.forConnection(connection).read(connection);
            new CommandReceivedEvent(connection, command).fire();
            event.setCommand(command);
        }
        catch (Throwable throwable) {
            this.logWarning(throwable);
            connection.close();
        }
    }

    protected boolean matchesChannel(int channelId) {
        return channelId == this.channelId;
    }

    protected void register(Connection2 connection) {
        FramedMessageIO io = new FramedMessageIO();
        PermissionRegistry.register(io, connection);
    }

    protected void setup(Connection2 connection) throws Request.RequestException {
        this.register(connection);
        this.registerAttributes(connection, sessionStore);
        PermissionRegistry.register(connection.post(new FormatRequest()).getResult(), connection);
    }

    protected void registerAttributes(Connection2 connection, Handler3 handler) {
        connection.setAttribute(handler.getAttributeType(), handler);
        Class[] attribTypes = handler.getAttributeTypes();
        int n = 0;
        while (n < attribTypes.length) {
            connection.setAttribute(attribTypes[n], handler);
            ++n;
        }
    }

    protected void bindHandlers(Connection2 connection) {
        connection.bind(ReadCommandRequest.class, this);
        connection.bind(WriteCommandRequest.class, this);
    }

    private void logDebug(Throwable throwable) {
        if (!this.logger.isLoggable(Level.FINE)) {
            return;
        }
        this.logger.log(Level.FINE, strings[0], throwable);
    }

    private void logWarning(Throwable throwable) {
        if (!this.logger.isLoggable(Level.FINE)) {
            return;
        }
        this.logger.log(Level.FINE, strings[1], throwable);
    }

    static {
        String[] stringArray = new String[3];
        stringArray[0] = RequestHandler3.decrypt(RequestHandler3.toChars(""));
        stringArray[1] = RequestHandler3.decrypt(RequestHandler3.toChars(""));
        stringArray[2] = RequestHandler3.decrypt(RequestHandler3.toChars(""));
        strings = stringArray;
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 88);
        }
        return cArray;
    }

    // XORs each character with a key cycling over five values
    private static String decrypt(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 25;
                    break;
                }
                case 1: {
                    key = 53;
                    break;
                }
                case 2: {
                    key = 72;
                    break;
                }
                case 3: {
                    key = 32;
                    break;
                }
                default: {
                    key = 88;
                    break;
                }
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
