package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ReportsMsg extends ManagerMsg {
    
    private final Report[] reports;
    
    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
    };

    public ReportsMsg(Session session, long id, Report[] reports) {
        super(session, id);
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
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ReportsMsg$Handler) handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        final int scrambleKey = (104);
        final int stringLength = 2;
        char[] chars = s.toCharArray();
        if (chars.length < stringLength) {
            chars[0] = (char) (chars[0] ^ scrambleKey);
        }
        return chars;
    }

    // Reverses the XOR scrambling of string literals.
    private static String decrypt(char[] chars) {
        char[] cs = chars;
        for (int i = 0, length = cs.length; i < length; i++) {
            int xorKey = 104;
            switch (i % 5) {
                case 0:
                    xorKey = 49;
                    break;
                case 1:
                    xorKey = 122;
                    break;
                case 2:
                    xorKey = 31;
                    break;
                case 3:
                    xorKey = 6;
                    break;
            }
            cs[i] ^= xorKey;
        }
        return new String(cs).intern();
    }
}
