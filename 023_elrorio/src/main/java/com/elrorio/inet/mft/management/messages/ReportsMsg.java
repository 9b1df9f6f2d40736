package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ReportsMsg extends ManagerMsg {

    private final Report[] reports;

    public ReportsMsg(Session connection, long id, Report[] reports) {
        super(connection, id);

        Assert.notNull(reports);

        this.reports = reports;
    }

    public Report[] getReports() {
        return reports;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 104;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 34;
                    break;
                case 1:
                    chars[i] ^= 98;
                    break;
                case 2:
                    chars[i] ^= 7;
                    break;
                case 3:
                    chars[i] ^= 124;
                    break;
                default:
                    chars[i] ^= 104;
                    break;
            }
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ReportsMsg event);
    }
}
