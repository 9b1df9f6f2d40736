package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.CommonEventContext;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionHandler extends CommonEventContext implements ConnectionRequestHandler, AuthListener, TimeoutListener, SequenceHandler, LookupHandler, LongSequenceHandler {
    protected static final String LONG_SEQUENCE_OPTION = xorDecode(toKeyChars(""));
    protected static final String HANDLER_OPTION = xorDecode(toKeyChars(""));
    protected static final String SEQUENCE_ID_OPTION = xorDecode(toKeyChars(""));

    private static final String messages[] = {
            xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))
    };

    private static final IdCodec SHARED_CODEC = new IdCodec();

    protected final int channelId;
    protected final Map attributes;
    protected final Logger logger;

    public SessionHandler(int channelId) {
        this.channelId = channelId;
        attributes = new HashMap();
        logger = Logger.getLogger(messages[2]);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public void setAttribute(String name, byte value[]) {
        Assert.notNull(name);
        Assert.notNull(value);
        attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public void onSessionStart(ConnectionRequestEvent e) {
        Session connection = e.getConnection();
        if (matchesId(e.getStatus())) {
            initChannel(connection);
            registerCodec(connection, SHARED_CODEC);
            connection.setOption(SEQUENCE_ID_OPTION, new Sequence(1L, 2147483647L));
            connection.setOption(LONG_SEQUENCE_OPTION, new Sequence(0L, 0x7fffffffffffffffL));
            bindHandlers(connection);
            (new RequestEvent(this, connection)).dispatch();
            (new IdPacket(connection, channelId, attributes)).send();
            e.setHandled();
        }
    }

    public void handle(ReadEvent event) {
        Session connection = event.getConnection();
        try {
            PacketProcessor processor = (PacketProcessor) connection.getOption(HANDLER_OPTION);
            processor.process((Packet) event.getMessage());
            (new ReplyTask(connection, event.getMessage())).dispatch();
            event.setHandled();
        } catch (Throwable e) {
            logger.log(Level.INFO, messages[1], e);
            connection.close();
        }
    }

    public void handle(PasswordReceiver event) {
        Session connection = event.getConnection();
        try {
            PacketProcessor processor = (PacketProcessor) connection.getOption(HANDLER_OPTION);
            Packet response = processor.nextPacket(connection);
            (new RequestTask(connection, response)).dispatch();
            event.setResponse(response);
        } catch (Throwable th) {
            logger.log(Level.INFO, messages[0], th);
            connection.close();
        }
    }

    public void handleSequence(SequenceEvent event) {
        Session connection = event.getConnection();
        long id = ((Sequence) connection.getOption(SEQUENCE_ID_OPTION)).nextValue();
        event.setId(id);
    }

    public void handleLookup(Session2 session) {
        UnbindingHandler handler = (UnbindingHandler) session.getConnection().getOption(new Long(BigEndianBits.getLong(session.getKey(), 0)));
        if (handler != null) {
            session.setHandler(handler);
        }
    }

    public void handleLongSequence(ResponseEvent event) {
        Session connection = event.getConnection();
        long id = ((Sequence) connection.getOption(LONG_SEQUENCE_OPTION)).nextValue();
        connection.setOption(new Long(id), event.getHandler());
        byte idAsBytes[] = new byte[8];
        BigEndianBits.putLong(id, idAsBytes, 0);
        event.setKey(idAsBytes);
    }

    protected boolean matchesId(int id) {
        return id == channelId;
    }

    protected void initChannel(Session handler) {
        PacketProcessor processor = new PacketProcessor();
        handler.setOption(HANDLER_OPTION, processor);
    }

    protected void bindHandlers(Session connection) {
        connection.bind(PasswordReceiver.class, this);
        connection.bind(ReadEvent.class, this);
        connection.bind(SequenceEvent.class, this);
        connection.bind(Session2.class, this);
        connection.bind(ResponseEvent.class, this);
    }

    protected void registerCodec(Session connection, MessageCodec3 messageCodec) {
        connection.setOption(new Integer(messageCodec.getType()), messageCodec);
        Class classes[] = messageCodec.getMessageClasses();
        for (int i = 0; i < classes.length; i++) {
            connection.setOption(classes[i], messageCodec);
        }

    }

    private static char[] toKeyChars(String string) {
        char[] keyChars = string.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= '(';
        return keyChars;
    }

    // Reverses the position-dependent XOR applied to string constants.
    private static String xorDecode(char[] keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 40;
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ key);
        }
        return new String(keyChars).intern();
    }
}
