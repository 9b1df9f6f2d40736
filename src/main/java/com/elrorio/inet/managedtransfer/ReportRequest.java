package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request carrying a report, handled by {@link TransferRequestHandler2}s.
 */
public class ReportRequest implements Request<TransferRequestHandler2> {

    private final String name;
    private final Report report;

    public ReportRequest(String name, Report report) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(report);
        this.report = report;
    }

    public boolean accept(TransferRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * Returns the name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the report.
     *
     * @return the report.
     */
    public Report getReport() {
        return report;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(name).append('\'');
        sb.append(strings[1]).append(report);
        sb.append('}');
        return sb.toString();
    }

    private static char[] decodeChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars['\u0000'] ^= 'h';
        }
        return chars;
    }

    private static String decodeString(final char[] arr) {
        int keyLen = 5;
        char[] xorKeys = new char[keyLen];
        xorKeys['\u0000'] = '[';
        xorKeys['\u0001'] = '\u0013';
        xorKeys['\u0002'] = 'O';
        xorKeys['\u0003'] = 'V';
        xorKeys['\u0004'] = 'h';
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= xorKeys[i % keyLen];
        }
        return new String(arr).intern();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
}
