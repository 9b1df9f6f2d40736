/*
 * Carries an array of audit reports over a management session. It is built through its public
 * constructor, for example by the assembler's restore, and rejects a null array. On delivery,
 * accept dispatches it to a ReportsMsg.Handler. It has no createOutgoing factory, so a sender must
 * obtain an id itself before constructing it.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Manager message carrying reports.
 *
 */
public class ReportsMsg extends ManagerMsg {

    /**
     * The array is stored and returned as given, not copied, so changes made through getReports
     * are seen by every holder of this message.
     */
    private final Report[] reports;
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};


    public ReportsMsg(Session session, long id, Report[] reports) {
        super(session, id);
        // An empty array passes; only null is rejected.
        Assert.notNull(reports);
        this.reports = reports;
    }

    public Report[] getReports() {
        return reports;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The parameter text is a fixed prefix followed by the message id; for example, id 42 is
        // appended as the digits 42.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        // Throws ClassCastException when the handler is not a ReportsMsg.Handler.
        Handler   inboundMessageHandler = (Handler) handler;
        inboundMessageHandler.handle(this);
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length<2) chars[0]^=90;
        return chars;
    }
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] encryptedChars) {
        int end = encryptedChars.length;
        char[] chars = encryptedChars;
            for (int i = 0; end > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char)(chars[i] ^ 71);
                        break;
                    case 1:
                        chars[i] = (char)(chars[i] ^ 30);
                        break;
                    case 2:
                        chars[i] = (char)(chars[i] ^ 30);
                        break;
                    case 3:
                        chars[i] = (char)(chars[i] ^ 100);
                        break;
                    default:
                        chars[i] = (char)(chars[i] ^ 90);
                        break;
                }
            }
            return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ReportsMsg event);
    }
}
