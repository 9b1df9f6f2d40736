/*
 * Carries an array of audit Report objects in a manager message. The array must be non-null and is
 * kept and returned as the same reference. accept passes the message to a ReportsMsg$Handler, and
 * the name and parameter text come from a static two-entry table.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ReportsMsg extends ManagerMsg {

    private final Report[] reports;

    public ReportsMsg(final Session connection, final long id, final Report[] reports) {
        super(connection, id);

        Assert.notNull(reports);
        // Only the array reference is checked; individual elements are not checked for null.
        this.reports = reports;
    }

    public Report[] getReports() {
        // Returns the stored array itself, so a caller's changes to its elements are visible
        // through this message.
        return reports;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Appends the message id to text-table entry 1.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ReportsMsg$Handler) handler).handle(this);
    }

    /**
     * Decoded once when the class is initialised and shared by every instance.
     */
    private static final String[] strings = new String[]{
            decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    // single-character strings get an extra XOR before decoding
    private static char[] encodeChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) ((int) ca[0] ^ 0x39);
        }
        return ca;
    }

    // XORs each character with a five-value rotating key
    private static String decodeString(char[] ca) {
        // XORs each character in place with a five-key cycle chosen by i % 5, then interns the
        // result.
        for (int i = 0, n = ca.length; i < n; i++) {
            int xorValue;
            switch (i % 5) {
                case 0:
                    xorValue = 124;
                    break;
                case 1:
                    xorValue = 114;
                    break;
                case 2:
                    xorValue = 81;
                    break;
                case 3:
                    xorValue = 61;
                    break;
                default:
                    xorValue = 57;
                    break;
            }
            ca[i] = (char) ((int) ca[i] ^ xorValue);
        }
        return new String(ca).intern();
    }

}
