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

public class AttributeSessionHandler extends CommonEventContext implements TaskListener, SequenceHandler, IdAssignmentHandler, HandledEventHandler, AttributeLookupHandler, ResultEvent5Handler {
    protected static final String idSequenceKey;
    protected static final String idKey;
    protected static final String sequenceKey;
    private static final IdMessageCodec codecRegistry;
    protected final int protocolId;
    protected final Map attributes;
    protected final Logger logger;

    private static final String[] strings;

    public AttributeSessionHandler(final int protocolId) {
        this.protocolId = protocolId;
        attributes = new HashMap();
        logger = Logger.getLogger(AttributeSessionHandler.strings[0]);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public void setAttribute(String name, byte[] value) {
        Assert.notNull(name);
        Assert.notNull(value);
        attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public void onTask(ResultEvent4 event) {
        final Session connection = event.getSession();
        if (this.isProtocol(event.getCode())) {
            this.initSession(connection);
            this.registerCodec(connection, AttributeSessionHandler.codecRegistry);
            connection.setAttribute(AttributeSessionHandler.sequenceKey, new Sequence(1L, 2147483647L));
            connection.setAttribute(AttributeSessionHandler.idSequenceKey, new Sequence(0L, Long.MAX_VALUE));
            this.bindHandlers(connection);
            new ItemEvent2(this, connection).dispatch();
            new KeyValueEvent(connection, this.protocolId, this.attributes).dispatch();
            event.setHandled();
        }
    }

    public void handle(final HandledEvent event) {
        final Session connection = event.getSession();
        try {
            final TimeStore idHandler = (TimeStore) connection.getAttribute(AttributeSessionHandler.idKey);
            idHandler.store((TimedEvent) event.getTarget());
            new TimeUpdate(connection, event.getTarget()).dispatch();
            event.setHandled();
        } catch (Throwable e) {
            this.logger.log(Level.INFO, AttributeSessionHandler.strings[1], e);
            connection.close();
        }
    }

    public void handle(final ResultEvent5 event) {
        final Session conn = event.getSession();
        try {
            final TimeStore idHandler = (TimeStore) conn.getAttribute(AttributeSessionHandler.idKey);
            final TimedEvent attach = idHandler.fetch(conn);
            new ObjectEvent(conn, attach).dispatch();
            event.setResult(attach);
        } catch (Throwable e) {
            this.logger.log(Level.INFO, AttributeSessionHandler.strings[2], e);
            conn.close();
        }
    }

    public void handleSequence(final LongValueEvent event) {
        final Sequence sequence = (Sequence) event.getSession().getAttribute(AttributeSessionHandler.sequenceKey);
        event.setValue(sequence.nextValue());
    }

    public void handleAttributeLookup(final ResultEvent event) {
        final byte[] payload = event.getPayload();
        final Long key = new Long(BigEndianBits.getLong(payload, 0));
        final BusSubscriber subscriber = (BusSubscriber) event.getSession().getAttribute(key);
        if (subscriber != null) {
            event.setResult(subscriber);
        }
    }

    public void handleIdAssignment(final ResponseHolder event) {
        final Session conn = event.getSession();
        final Sequence idSequence = (Sequence) conn.getAttribute(AttributeSessionHandler.idSequenceKey);
        final long id = idSequence.nextValue();
        final Long idObj = new Long(id);
        conn.setAttribute(idObj, event.getRequest());
        final byte[] response = new byte[8];
        BigEndianBits.putLong(id, response, 0);
        event.setResponse(response);
    }

    protected boolean isProtocol(final int protocolId) {
        return protocolId == this.protocolId;
    }

    protected void initSession(final Session conn) {
        final TimeStore idList = new TimeStore();
        conn.setAttribute(AttributeSessionHandler.idKey, idList);
    }

    protected void bindHandlers(final Session conn) {
        conn.bind(ResultEvent5.class, this);
        conn.bind(HandledEvent.class, this);
        conn.bind(LongValueEvent.class, this);
        conn.bind(ResultEvent.class, this);
        conn.bind(ResponseHolder.class, this);
    }

    protected void registerCodec(final Session conn, final MessageCodec5 codec) {
        conn.setAttribute(new Integer(codec.getCode()), codec);
        final Class[] messageClasses = codec.getMessageClasses();
        for (int i = 0; i < messageClasses.length; ++i) {
            conn.setAttribute(messageClasses[i], codec);
        }
    }

    // Decodes a masked string constant.
    private static char[] toChars(final String theString) {
        final char[] charArray = theString.toCharArray();
        if (charArray.length < 2) {
            int val = charArray[0];
            val ^= 102;
            charArray[0] = (char) val;
        }
        return charArray;
    }

    private static String unmask(final char[] theCharArray) {
        for (int len = theCharArray.length, i = 0; i < len; ++i) {
            int toXor = 0;
            switch (i % 5) {
                case 0: {
                    toXor = 38;
                    break;
                }
                case 1: {
                    toXor = 71;
                    break;
                }
                case 2: {
                    toXor = 5;
                    break;
                }
                case 3: {
                    toXor = 113;
                    break;
                }
                default: {
                    toXor = 102;
                    break;
                }
            }
            int theElem = theCharArray[i];
            theElem ^= toXor;
            theCharArray[i] = (char) theElem;
        }
        return new String(theCharArray).intern();
    }

    static {
        idSequenceKey = unmask(toChars(""));
        idKey = unmask(toChars(""));
        sequenceKey = unmask(toChars(""));
        strings = new String[] { unmask(toChars("")), unmask(toChars("")), unmask(toChars("")) };
        codecRegistry = new IdMessageCodec();
    }
}
