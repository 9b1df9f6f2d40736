package com.elrorio.inet.mft;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class ReportsRequest implements Request<ReportsRequestHandler> {

    private Report[] reports;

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

    public void setReports(Report[] allTypes) {
        Assert.notNull(allTypes);
        this.reports = allTypes;
    }

    @Override
    public String toString()
    {
        return prefix + Arrays.toString(reports) + '}';
    }

    private static final String prefix = decodeStr(xorChars(""));

    private static char[] xorChars(final String str) {
        final char[] chars = str.toCharArray();
        final int n = chars.length;
        if (n < 2) chars[0] ^= 0x28;
        return chars;
    }

    private static String decodeStr(char[] in) {
        final int n = in.length;
        for (int i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 0x4A;
                    break;
                }
                case 1: {
                    key = 0x54;
                    break;
                }
                case 2: {
                    key = 0x24;
                    break;
                }
                case 3: {
                    key = 0x71;
                    break;
                }
                default: {
                    key = 0x28;
                    break;
                }
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }

}
