package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ReportsRequest implements Request<ReportsRequestHandler> {

    private Report[] reports;

    private static final String TEXT = decode(toChars(""));

    public boolean accept(ReportsRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Report[] getReports() {
        return reports;
    }

    public void setReports(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT).append(ArrayTools.toString(this.reports)).append('}').toString();
    }

    private static char[] toChars(String arg) {
        char[] c = arg.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 65);
        }
        return c;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(char[] arg) {
        for (int i = 0; i < arg.length; i++) {
            int n = i % 5;
            arg[i] = (char) (arg[i] ^ (n == 0 ? 85 : n == 1 ? 65 : n == 2 ? 61 : n == 3 ? 72 : 65));
        }
        return new String(arg).intern();
    }
}
