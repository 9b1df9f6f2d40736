package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.HandleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProtocolHandler extends BaseHandler implements ConnectionFilter, SessionCheckHandler, TimeoutHandler,
    MessageHandler, SequenceHandler, ResultLookupHandler, ResultStoreHandler
{
    protected final Set listeners = new HashSet();

    public void addListener(ConnectionFilter filter)
    {
        Assert.notNull(filter);
        listeners.add(filter);
    }

    public void removeListener(ConnectionFilter filter)
    {
        listeners.remove(filter);
    }

    public ConnectionFilter[] getListeners()
    {
        return (ConnectionFilter[]) listeners.toArray(new ConnectionFilter[listeners.size()]);
    }

    public boolean accepts(Session session)
    {
        installCodecs(session, handlers);

        session.setAttribute(pendingMapKey, new HashMap());
        session.setAttribute(sequenceKey, new Sequence(0L, 2147483647L));
        notifyListeners(session);
        bindHandlers(session);

        return true;
    }

    public void handleSessionCheck(HexDataEvent signal)
    {
        Session session = signal.getSession();

        if (signal.isReplyRequested())
        {
            new SessionCheckReply(session).dispatch();
        }

        signal.setHandled();
    }

    public void handleTimeout(HexDataEvent2 signal)
    {
        Session session = signal.getSession();

        new StatusReplyEvent(session,
            signal.getRequestId(),
            3L,
            literals[0],
            literals[1]).dispatch();

        signal.setHandled();
    }

    public void handleMessage(ExtendedDataEvent signal)
    {
        Session session = signal.getSession();

        try
        {
            StoredResult result = new ResultLookupEvent(session, signal.getSequenceNumber()).dispatch().getResult();

            if (signal.isReplyExpected()) new ResultReplyEvent(session, result.getData()).dispatch();
        }
        catch (HandleException e)
        {
            if (signal.isReplyExpected()) new LongValueEvent2(session, signal.getRequestId()).dispatch();
        }
        finally
        {
            signal.setHandled();
        }
    }

    public void assignSequenceNumber(SequenceEvent signal)
    {
        Session session = signal.getSession();
        Sequence sequence = (Sequence) session.getAttribute(sequenceKey);

        signal.setSequenceNumber(sequence.nextValue());
    }

    public void applyStoredResult(ResultLookupEvent signal)
    {
        Session session = signal.getSession();
        Map pendingMap = (Map) session.getAttribute(pendingMapKey);
        StoredResult result;

        synchronized (pendingMap)
        {
            result = (StoredResult) pendingMap.get(new Long(signal.getSequenceNumber()));
            if (result != null)
            {
                signal.setResult(result);
            }
        }
    }

    public void storeResult(ResultStoreEvent signal)
    {
        Map pendingMap = (Map) signal.getSession().getAttribute(pendingMapKey);

        synchronized (pendingMap)
        {
            Long seqNum = new Long(signal.getResult().getSequenceNumber());
            StoredResult prev = (StoredResult) pendingMap.get(seqNum);

            // only the first result stored under a sequence number is kept
            if (prev == null)
            {
                pendingMap.put(seqNum, signal.getResult());

                signal.setHandled();
            }
        }
    }

    protected void bindHandlers(Session session)
    {
        session.bind(HexDataEvent.class, this);
        session.bind(HexDataEvent2.class, this);
        session.bind(ExtendedDataEvent.class, this);
        session.bind(SequenceEvent.class, this);
        session.bind(ResultLookupEvent.class, this);
        session.bind(ResultStoreEvent.class, this);
    }

    protected void notifyListeners(Session session)
    {
        for (Iterator i = listeners.iterator(); i.hasNext();)
        {
            ConnectionFilter listener = (ConnectionFilter) i.next();

            listener.accepts(session);
        }
    }

    protected static final String pendingMapKey;
    protected static final String sequenceKey;
    protected static final MessageCodec3[] handlers;
    private static final String[] literals;

    static
    {
        String[] strings = new String[2];
        pendingMapKey = xorDecode(toXorChars(""));
        sequenceKey = xorDecode(toXorChars(""));
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        literals = strings;
        handlers = new MessageCodec3[] {
            new HandshakeCodec(),
            new SessionOpenCodec(),
            new SessionCloseCodec(),
            new KeepAliveCodec(),
            new AcknowledgeCodec(),
            new ExtensionListCodec(new ExtensionCodec[]
            {
                new DefaultExtensionCodec()
            }),
            new ErrorCodec(),
            new StatusCodec(),
            new ChannelListCodec(new ChannelCodec[]
            {
                new DefaultChannelCodec()
            }),
            new DataCodec(),
            new ResultCodec(),
            new RequestListCodec(new RequestCodec[0]),
            new SequenceCodec(),
            new TerminateCodec()
        };
    }

    private static char[] toXorChars(String s)
    {
        char[] arr = s.toCharArray();
        if (arr.length < 2) arr[0] ^= (char) 91;
        return arr;
    }

    private static String xorDecode(char[] arr)
    {
        for (int i = 0, n = arr.length; i < n; i++)
        {
            arr[i] ^= (char) ((i % 5 == 0) ? 47 : (i % 5 == 1) ? 34 : (i % 5 == 2) ? 94 : (i % 5 == 3) ? 46 : 91);
        }
        return new String(arr).intern();
    }
}
