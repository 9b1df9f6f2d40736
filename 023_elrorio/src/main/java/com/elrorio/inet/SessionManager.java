package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.HandleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SessionManager extends AbstractService2 implements
        AccessFilter,
        DisconnectHandler,
        LoginHandler,
        ExtendedDataHandler,
        SequenceHandler,
        ResultCommandHandler,
        ResponseEventHandler {
    protected static final String SEQUENCE_ATTRIBUTE = decode(toChars(""));
    protected static final String CACHE_ATTRIBUTE = decode(toChars(""));
    protected final Set listeners = new HashSet();
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};
    protected static final MessageCodec3[] handlers = new MessageCodec3[]{
            new GlobalRequestCodec(),
            new RequestSuccessCodec(),
            new RequestFailureCodec(),
            new ChannelOpenCodec(),
            new ChannelOpenConfirmationCodec(),
            new LongHeaderMessageCodec(new MessageCodec[]{new EmptyMessageCodec2()}),
            new TimedMessageCodec(),
            new RangeDataSerializer(),
            new ExtendedDataCodec(new MessageCodec2[]{new RawDataCodec()}),
            new ChannelEofCodec(),
            new PairRequestSerializer(),
            new MessageRegistry(new NamedMessageCodec2[0]),
            new EmptyMessageCodec5(),
            new ChannelFailureCodec()
    };

    public void addListener(AccessFilter filter) {
        Assert.notNull(filter);
        listeners.add(filter);
    }

    public void removeListener(AccessFilter filter) {
        listeners.remove(filter);
    }

    public AccessFilter[] getListeners() {
        return (AccessFilter[]) listeners.toArray(new AccessFilter[listeners.size()]);
    }

    public boolean isAllowed(Session connection) {
        registerCodecs(connection, handlers);
        connection.setAttribute(CACHE_ATTRIBUTE, new HashMap());
        connection.setAttribute(SEQUENCE_ATTRIBUTE, new Sequence(0L, 2147483647L));
        notifyListeners(connection);
        bindHandlers(connection);
        return true;
    }

    public void handleDisconnect(SignedDataEvent event) {
        Session connection = event.getConnection();
        if (event.isReplyRequired()) {
            new SimpleCommand(connection).dispatch();
        }
        event.setHandled();
    }

    public void handleLogin(HashEvent event) {
        Session connection = event.getConnection();
        new RangeDataCommand2(connection, event.getSenderId(), 3L, strings[1], strings[0]).dispatch();
        event.setHandled();
    }

    public void handleRequest(ExtendedDataEvent event) {
        Session connection = event.getConnection();
        try {
            Result result = new ResultCommand(connection, event.getRecipientId()).complete().getResult();
            if (event.isReplyRequired()) {
                new FailureResponseSender(connection, result.getRemoteId()).dispatch();
            }
        } catch (HandleException e) {
            if (event.isReplyRequired()) {
                new LongValueAltEvent(connection, event.getSenderId()).dispatch();
            }

        } finally {
            event.setHandled();
        }
    }

    public void handleSequence(ContextLookup signal) {
        long value = ((Sequence) signal.getConnection().getAttribute(SEQUENCE_ATTRIBUTE)).nextValue();
        signal.setValue(value);
    }

    public void handleGet(ResultCommand cmd) {
        Session connection = cmd.getConnection();
        Map cache = (Map) connection.getAttribute(CACHE_ATTRIBUTE);
        synchronized (cache) {
            Result result = (Result) cache.get(new Long(cmd.getTimeout()));
            if (result != null) {
                cmd.setResult(result);
            }
        }
    }

    public void handlePut(ChainedEvent2 event) {
        Session connection = event.getConnection();
        Map cache = (Map) connection.getAttribute(CACHE_ATTRIBUTE);
        synchronized (cache) {
            Long key = new Long(event.getResult().getId());
            Result result = (Result) cache.get(key);
            if (result == null) {
                cache.put(key, event.getResult());
                event.setHandled();
            }
        }
    }

    protected void bindHandlers(Session connection) {
        connection.bind(SignedDataEvent.class, this);
        connection.bind(HashEvent.class, this);
        connection.bind(ExtendedDataEvent.class, this);
        connection.bind(ContextLookup.class, this);
        connection.bind(ResultCommand.class, this);
        connection.bind(ChainedEvent2.class, this);
    }

    protected void notifyListeners(Session connection) {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            AccessFilter filter = (AccessFilter) i.next();
            filter.isAllowed(connection);
        }
    }

    private static char[] toChars(String str) {
        char[] toChars = str.toCharArray();
        if (toChars.length < 2) {
            toChars[0] ^= 45;
        }
        return toChars;
    }

    private static String decode(char[] chars) {
        char[] cc = chars;
        for (int i = 0, length = cc.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 55 : i % 5 == 1 ? 49 : i % 5 == 2 ? 119 : i % 5 == 3 ? 96 : 45;
        }
        return new String(chars).intern();
    }
}
