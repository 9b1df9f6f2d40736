package com.elrorio.inet.mft;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ReportRequest implements Request<ReportRequestHandler> {

    private final String name;
    private final Report report;

    public ReportRequest(String name, Report report) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(report);
        this.report = report;
    }

    public boolean accept(ReportRequestHandler reportRequestHandler, EventContext eventContext) throws RequestException {
        reportRequestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public Report getReport() {
        return report;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' + strings[1] + report + '}';
    }

    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String target) {
        char[] chrs = target.toCharArray();
        if (chrs.length < 2)
            chrs[0] ^= 61;
        return chrs;
    }

    private static String xorDecode(char[] chrs) {
        for (int i = 0, chrsLength = chrs.length; i < chrsLength; i++)
            chrs[i] ^= (char) (i % 5 == 0 ? 86 : (i % 5 == 1 ? 47 : (i % 5 == 2 ? 126 : (i % 5 == 3 ? 57 : 61))));
        return new String(chrs).intern();
    }
}
