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

public class SessionEventHandler2 extends SessionBase implements CommandHandler,
        SignedDataEventHandler, DigestMessageHandler, FlaggedBytesEventHandler, LongResultVisitor,
        ResultEventHandler, WrappedEventCommandHandler {

    protected static final String SEQUENCE_OPTION;
    protected static final String PENDING_OPTION;

    protected static final CodecTable[] HANDLERS =
            new CodecTable[]{
                new WindowAdjustCodec(),
                new ChannelDataCodec(),
                new ExtendedDataCodec(),
                new ChannelEofCodec(),
                new ChannelCloseCodec(),
                new GlobalRequestCodec(new GlobalRequestTypeCodec[]{
                        new ForwardRequestCodec()
                }),
                new RequestSuccessCodec(),
                new RequestFailureCodec(),
                new ChannelOpenCodec(new ChannelTypeCodec[]{
                        new SessionChannelCodec()
                }),
                new OpenConfirmationCodec(),
                new OpenFailureCodec(),
                new ChannelRequestCodec(new ChannelRequestTypeCodec[0]),
                new ChannelSuccessCodec(),
                new ChannelFailureCodec()
            };

    protected final Set listeners = new HashSet();

    private static final String[] decodedStrings =
            new String[] {
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
            };

    static {
        SEQUENCE_OPTION = fromXorChars(toXorChars(""));
        PENDING_OPTION = fromXorChars(toXorChars(""));
    }

    public void addListener(CommandHandler handler) {
        Assert.notNull(handler);
        listeners.add(handler);
    }

    public void removeListener(CommandHandler handler) {
        listeners.remove(handler);
    }

    public CommandHandler[] getListeners() {
        return (CommandHandler[]) listeners.toArray(new CommandHandler[listeners.size()]);
    }

    public boolean install(Session connection) {
        registerCodecs(connection, HANDLERS);
        connection.setOption(PENDING_OPTION, new HashMap());
        connection.setOption(SEQUENCE_OPTION, new Sequence(0L, Integer.MAX_VALUE));
        initializeListeners(connection);
        bindHandlers(connection);
        return true;
    }

    public void handleDataRequest(SignedDataEvent request) {
        Session connection = request.getConnection();
        if (request.isWantReply()) {
            new RequestFailureEvent(connection).dispatch();
        }
        request.setHandled();
    }

    public void handleSimpleRequest(DigestMessage request) {
        Session connection = request.getConnection();
        new OpenFailureEvent(connection, request.getSenderChannel(), 3L, decodedStrings[0], decodedStrings[1]).dispatch();
        request.setHandled();
    }

    public void handleOpenRequest(FlaggedBytesEvent request) {
        Session connection = request.getConnection();
        try {
            ResultEvent wrappedRequest = new ResultEvent(connection, request.getRecipientChannel());
            SshChannel response = wrappedRequest.finish().getResult();
            if (request.isWantReply()) {
                new ChannelSuccessEvent(connection, response.getRemoteId()).dispatch();
            }
        } catch (HandleException e) {
            if (request.isWantReply()) {
                new ChannelFailureEvent(connection, request.getReplyChannel()).dispatch();
            }
        } finally {
              request.setHandled();
        }
    }

    public void visit(LongResultEvent request) {
        Session connection = request.getConnection();
        Sequence sequence = (Sequence) connection.getOption(SEQUENCE_OPTION);
        request.setValue(sequence.nextValue());
    }

    public void handleLookupRequest(ResultEvent request) {
        Map pending = (Map) request.getConnection().getOption(PENDING_OPTION);
        synchronized (pending) {
            SshChannel response = (SshChannel) pending.get(new Long(request.getSequence()));
            if (response != null) {
                request.setResult(response);
            }
        }
    }

    public void handleRegisterRequest(WrappedEventCommand request) {
        Map pending = (Map) request.getConnection().getOption(PENDING_OPTION);
        synchronized (pending) {
            Long key = new Long(request.getWrapped().getLocalId());
            if (pending.get(key) == null) {
                pending.put(key, request.getWrapped());
                request.setHandled();
            }
        }
    }

    protected void bindHandlers(Session connection) {
        connection.bind(SignedDataEvent.class, this);
        connection.bind(DigestMessage.class, this);
        connection.bind(FlaggedBytesEvent.class, this);
        connection.bind(LongResultEvent.class, this);
        connection.bind(ResultEvent.class, this);
        connection.bind(WrappedEventCommand.class, this);
    }

    protected void initializeListeners(Session connection) {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            CommandHandler listener = (CommandHandler) iter.next();
            listener.install(connection);
        }
    }

    private static char[] toXorChars(String str)
    {
        char[] ca = str.toCharArray();
        if (ca.length < 2)
        {
            ca[0] ^= '\u0001';
        }
        return ca;
    }
    
    private static String fromXorChars(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            char c = ca[i];
            int key;
            switch (i%5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = '\u0001';
            }
            ca[i] = (char)(c ^ key);
        }
        return new String(ca).intern();
    }

}
