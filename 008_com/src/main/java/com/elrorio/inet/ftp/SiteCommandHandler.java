package com.elrorio.inet.ftp;

import com.elrorio.inet.AuthException;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PasswordChangeFailed;
import com.elrorio.inet.PasswordChangeNotAllowed;
import com.elrorio.inet.PasswordPolicyFailed;
import com.elrorio.inet.PasswordReuseFailed;
import com.elrorio.inet.ResponseEvent;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.WrongPasswordFailed;
import com.elrorio.inet.ftp.a.CommandCodec;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SiteCommandHandler extends FtpHandlerBase implements SourceEventHandler, EmptyCommandHandler, PairedCommandHandler {
    protected final static CommandCodec[] handlers;
    private final static String[] labels = new String[] {decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars("")), decode(scrambleChars(""))};
    
    static {
        handlers = new CommandCodec[] {new ChecksumCommandCodec(), new FieldPairCodec()};
    }

    public SiteCommandHandler(VirtualFileStore db) {
        super(db);
    }

    public void handle(SourceEvent event) {
        ConnectionContext session = event.getSource();

        registerHandlers(session);
        bindEvents(session);
    }

    public void handleStatus(EmptyCommand event) {
        ConnectionContext session = event.getContext();

        sendReply(session, 215, new SimpleDateFormat("").format(new Date()));

        event.setHandled();
    }

    public void handleTransfer(PairedCommand event) {
        ConnectionContext session = event.getContext();

        try {
            ClientSession fs = getSession((EventContext) session);
            requireSession(fs);

            new ResponseEvent(session, fs.account.getLogin(), event.getFirst(), event.getSecond()).dispatch();

            sendMessageById(session, 200);
        } catch (AuthException sessionEx) {
            sendMessageById(session, 530);
        } catch (WrongPasswordFailed wrongPasswordEx) {
            sendReply(session, 452, getMessage(session, labels[0]));
        } catch (PasswordChangeNotAllowed changeNotAllowedEx) {
            sendReply(session, 452, getMessage(session, labels[1]));
        } catch (PasswordPolicyFailed policyEx) {
            sendReply(session, 452, describeError(session, policyEx));
        } catch (PasswordReuseFailed reuseEx) {
            MessageFormat msgFmt = new MessageFormat(getMessage(session, labels[2]));
            sendReply(session, 452, msgFmt.format(new Object[] {new Integer(reuseEx.getCount())}));
        } catch (PasswordChangeFailed protocolEx) {
            sendReply(session, 452, getMessage(session, labels[3]));
        } finally {
            event.setHandled();
        }
    }

    protected void registerHandlers(ConnectionContext session) {
        enqueueRequests(session, handlers);
    }

    protected void bindEvents(ConnectionContext session) {
        session.bind(EmptyCommand.class, this);
        session.bind(PairedCommand.class, this);
    }

    private String describeError(ConnectionContext session, PasswordPolicyFailed policyEx) {
        String policyErrorMessage;

        if (policyEx.getPolicyDetail() != null && policyEx.hasFailedRules()) {
            MessageFormat msgFmt = new MessageFormat(getMessage(session, labels[11]));
            policyErrorMessage = msgFmt.format(new Object[] {policyEx.getPolicyDetail(), describeFlags(session, policyEx)});
        } else if (policyEx.getPolicyDetail() != null) {
            MessageFormat msgFmt = new MessageFormat(getMessage(session, labels[10]));
            policyErrorMessage = msgFmt.format(new Object[] {policyEx.getPolicyDetail()});
        } else if (policyEx.hasFailedRules()) {
            MessageFormat msgFmt = new MessageFormat(getMessage(session, labels[9]));
            policyErrorMessage = msgFmt.format(new Object[] {describeFlags(session, policyEx)});
        } else {
            policyErrorMessage = getMessage(session, labels[3]);
        }
        return policyErrorMessage;
    }

    private String describeFlags(ConnectionContext session, PasswordPolicyFailed policyEx) {
        StringBuffer buf = new StringBuffer();
        if (policyEx.firstRuleFailed()) buf.append(getMessage(session, labels[5]));
        if (policyEx.secondRuleFailed()) {
            if (buf.length() > 0) buf.append(labels[7]);
            buf.append(getMessage(session, labels[4]));
        }
        if (policyEx.thirdRuleFailed()) {
            if (buf.length() > 0) buf.append(labels[7]);
            buf.append(getMessage(session, labels[8]));
        }
        if (policyEx.secondRuleFailed()) {
            if (buf.length() > 0) buf.append(labels[7]);
            buf.append(getMessage(session, labels[6]));
        }
        return buf.toString();
    }

    private static char[] scrambleChars(String key) {
        char[]
                chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6B;
        }
        return chars;
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] scrambledChars) {
        int len = scrambledChars.length;

        for (int i = 0; len > i; i++) {
            char[]
                    _scrambledChars = scrambledChars;
            int _i = i;
            char r = _scrambledChars[_i];

            int s;
            switch (i % 5) {
                case 0:
                    s = 26;
                    break;
                case 1:
                    s = 34;
                    break;
                case 2:
                    s = 63;
                    break;
                case 3:
                    s = 45;
                    break;
                default:
                    s = 107;
                    break;
                }
            _scrambledChars[_i] = (char) (r ^ s);
        }

        return new String(scrambledChars).intern();
    }
}
