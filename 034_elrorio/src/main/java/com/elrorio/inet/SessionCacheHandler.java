package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.CommonEventContext;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sets up the sessions of one channel: keeps a handler registry, the codec and
 * two sequences as session attributes and binds the session events to this
 * handler. Stored objects are found again by their 8-byte keys.
 */
public class SessionCacheHandler extends CommonEventContext
        implements RequestHandler, HandlerEventListener, ActionHandler, LongValueListener, LookupHandler, StoreHandler {

    protected final Map store;

    protected final Logger logger;

    protected final int channelId;

    protected static final String handlerKey;

    protected static final String idSequenceKey;

    protected static final String keySequenceKey;

    private static final SessionCodec codec = new SessionCodec();

    private static final String[] messages;

    static {
        String[] mess = new String[3];

        String encoded = "";
        handlerKey = xorDecode(toXorMask(encoded));

        encoded = "";
        keySequenceKey = xorDecode(toXorMask(encoded));

        encoded = "";
        idSequenceKey = xorDecode(toXorMask(encoded));

        encoded = "";
        mess[0] = xorDecode(toXorMask(encoded));

        encoded = "";
        mess[1] = xorDecode(toXorMask(encoded));

        encoded = "";
        mess[2] = xorDecode(toXorMask(encoded));

        messages = mess;
    }

    public SessionCacheHandler(final int channelId) {
        this.channelId = channelId;
        this.store = new HashMap();
        this.logger = Logger.getLogger(messages[0]);
    }

    public String getData(final String id) {
        return (String) store.get(id);
    }

    public void putData(final String id, final byte[] data) {
        Assert.notNull(id);
        Assert.notNull(data);
        store.put(id, data);
    }

    public void removeData(final String id) {
        store.remove(id);
    }

    public void handleOpen(final ContextEvent2 event) {
        Session session = event.getSession();

        if (isChannelId(event.getIndex())) {
            attachHandlerRegistry(session);
            registerCodec(session, codec);
            session.setAttribute(idSequenceKey, new Sequence(1L, ((long) Integer.MAX_VALUE)));
            session.setAttribute(keySequenceKey, new Sequence(0L, Long.MAX_VALUE));
            bindEvents(session);
            ConnectionEvent3 connectionEvent = new ConnectionEvent3(this, session);
            connectionEvent.dispatch();
            ParametersEvent paramsEvent = new ParametersEvent(session, channelId, store);
            paramsEvent.send();
            event.setHandled();
        }
    }

    public void handle(HandlerEvent event) {
        Session session = event.getSession();

        try {
            HandlerRegistry handlerRegistry = (HandlerRegistry) session.getAttribute(handlerKey);
            handlerRegistry.put((TimestampedEvent) event.getPayload());
            Event2 handledEvent = new Event2(session, event.getPayload());
            handledEvent.dispatch();
            event.setHandled();
        } catch (Throwable e) {
            logger.log(Level.INFO, messages[2], e);
            session.close();
        }
    }

    public void handleLookup(final LookupEvent lookup) {
        Session session = lookup.getSession();

        Long idObj = new Long(BigEndianBits.getLong(lookup.getKey(), 0));
        SessionBoundHandler handler = (SessionBoundHandler) session.getAttribute(idObj);

        if (handler != null) {
            lookup.setHandler(handler);
        }
    }

    public void handleEvent(final LongValueEvent event) {
        Session session = event.getSession();
        Sequence idSequence = (Sequence) session.getAttribute(idSequenceKey);
        long val = idSequence.nextValue();
        event.setValue(val);
    }

    public void handleStore(final ResponseEvent event) {
        Session session = event.getSession();
        Sequence idSequence = (Sequence) session.getAttribute(keySequenceKey);
        long key = idSequence.nextValue();
        session.setAttribute(new Long(key), event.getData());
        byte[] keyBuf = new byte[8];
        BigEndianBits.putLong(key, keyBuf, 0);

        event.setResponse(keyBuf);
    }

    public void handle(ResultEvent3 resultEvent) {
        Session session = resultEvent.getSession();

        try {
            HandlerRegistry handlerRegistry = (HandlerRegistry) session.getAttribute(handlerKey);
            TimestampedEvent responseEvent = handlerRegistry.take(session);
            SessionEvent endEvent = new SessionEvent(session, responseEvent);
            endEvent.dispatch();
            resultEvent.setResult(responseEvent);
        } catch (Throwable e) {
            logger.log(Level.INFO, messages[1], e);
            session.close();
        }
    }

    protected boolean isChannelId(final int id) {
        return id == channelId;
    }

    protected void attachHandlerRegistry(final Session session) {
        HandlerRegistry handlerRegistry = new HandlerRegistry();

        session.setAttribute(handlerKey, handlerRegistry);
    }

    protected void bindEvents(final Session session) {
        session.bind(ResultEvent3.class, this);
        session.bind(HandlerEvent.class, this);
        session.bind(LongValueEvent.class, this);
        session.bind(LookupEvent.class, this);
        session.bind(ResponseEvent.class, this);
    }

    protected void registerCodec(final Session session, final EventCodec impl) {
        session.setAttribute(new Integer(impl.getTypeId()), impl);

        Class[] classList = impl.getClasses();

        for (int i = 0; i < classList.length; i++) {
            session.setAttribute(classList[i], impl);
        }
    }

    /**
     * @param value input string
     * @return characters of the string, the first one masked when there are fewer than two
     */
    private static char[] toXorMask(final String value) {
        char[] src = value.toCharArray();

        if (src.length < 2) {
            src[0] ^= 0x65;
        }

        return src;
    }

    /**
     * decode characters using xor method
     *
     * @param value xored chars
     * @return original string
     */
    private static String xorDecode(final char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            int mask = 0;

            switch (i % 5) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 101;
                    break;
            }

            value[i] = (char) (value[i] ^ mask);
        }

        return new String(value).intern();
    }
}
