package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionException;
import com.elrorio.inet.IndexedRecord;
import com.elrorio.inet.InetException;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.PlaceholderBase;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.StandardBase;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers its codecs and command handlers on new sessions and handles those commands.
 *
 *  @see SourceEventHandler
 *  @see EmptyHandler
 *  @see PairRequestHandler
 */
public class SessionEventHandler extends AbstractFtpHandler
        implements SourceEventHandler, EmptyHandler, PairRequestHandler {


    protected static final CommandCodec[] defaultHandlers = {
            new NoArgFlaggedCodec(),
            new DualArgCodec()
    };


    /**
     * Constructor class.
     * @param connection connection to interact user with system.
     */
    public SessionEventHandler(RemoteFileSystem connection) {
        super(connection);
    }


    public void handle(SourceEvent payloadevent) {
        ConnectionContext session = payloadevent.getSource();
        applyHandlers(session);
        bindEvents(session);
    }


    public void handleSystemInfo(EmptyMessage emptymessage) {
        sendReply(emptymessage.getContext(), 215, new SimpleDateFormat("").format(new Date()));
        emptymessage.setHandled();
    }


    public void handleLogin(PairRequest pairrequest) {
        ConnectionContext session = pairrequest.getContext();
        try {
            TransferSession sessionstorage = getOperation((EventContext) session);
            checkOperationActive(sessionstorage);
            RequestEvent requestevent = new RequestEvent(session, sessionstorage.account.getLogin(), pairrequest.getValue(), pairrequest.getArgument());
            requestevent.dispatch();
            sendMessage(session, 200);
        } catch (AccountException accountexception) {
            sendMessage(session, 530);
        } catch (StandardBase serviceunavailableexception) {
            sendReply(session, 452, localize(session, messages[11]));
        } catch (PlaceholderBase operationcanceledexception) {
            sendReply(session, 452, localize(session, messages[9]));
        } catch (ConnectionException connectionexception) {
            sendReply(session, 452, describeFailure(session, connectionexception));
        } catch (IndexedRecord logicexception) {
            sendReply(session, 452, new MessageFormat(localize(session, messages[10])).format(new Object[] {
                    new Integer(logicexception.getCode())
            }));
        } catch (InetException protocolexception) {
            sendReply(session, 452, localize(session, messages[2]));
        } finally {
            pairrequest.setHandled();
        }
    }


    /**
     * Applies the default codecs to the session.
     * @param session {@link ConnectionContext session} to change
     */
    protected void applyHandlers(ConnectionContext session) {
        enqueueReplies(session, defaultHandlers);
    }


    /**
     * Binds events handlers to session.
     * @param session {@link ConnectionContext session} to change
     */
    protected void bindEvents(ConnectionContext session) {
        session.bind(EmptyMessage.class, this);
        session.bind(PairRequest.class, this);
    }

    private String describeFailure(ConnectionContext connectioncontext, ConnectionException connectionexception) {
        if (connectionexception.getDetail() != null && connectionexception.hasFlags()) {
            return new MessageFormat(localize(connectioncontext, messages[3])).format(new Object[] {
                    connectionexception.getDetail(), describeFailureFlags(connectioncontext, connectionexception)
            });
        } else if (connectionexception.getDetail() != null) {
            return new MessageFormat(localize(connectioncontext, messages[1])).format(new Object[] {
                connectionexception.getDetail()
            });
        } else if (connectionexception.hasFlags()) {
            return new MessageFormat(localize(connectioncontext, messages[0])).format(new Object[] {
                describeFailureFlags(connectioncontext, connectionexception)
            });
        } else {
            return messages[2];
        }
    }


    private String describeFailureFlags(ConnectionContext connectioncontext, ConnectionException connectionexception) {
        StringBuffer stringbuffer = new StringBuffer();
        if(connectionexception.isPrimaryFlagSet()) {
            stringbuffer.append(localize(connectioncontext, messages[6]));
        }
        if(connectionexception.isSecondaryFlagSet()) {
            stringbuffer.append(stringbuffer.length() > 0? messages[5] : "").append(localize(connectioncontext, messages[4]));
        }
        if(connectionexception.isTertiaryFlagSet()) {
            stringbuffer.append(stringbuffer.length() > 0? messages[5] : "").append(localize(connectioncontext, messages[8]));
        }
        if(connectionexception.isSecondaryFlagSet()) {
            stringbuffer.append(stringbuffer.length() > 0? messages[5] : "").append(localize(connectioncontext, messages[7]));
        }
        return stringbuffer.toString();
    }

    private static final String[] messages = {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i<len; ++i) {
            final int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 0x76;
                    break;
                case 1:
                    xorKey = 0x32;
                    break;
                case 2:
                    xorKey = 0x19;
                    break;
                case 3:
                    xorKey = 0x4e;
                    break;
                default:
                    xorKey = 0x71;
                    break;
            } chars[i] ^= xorKey;
        }
        return new String(chars).intern();
    }

}
