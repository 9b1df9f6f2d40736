package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.MapUtil;
import com.elrorio.util.StringUtil;
import com.elrorio.util.VisitException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Records and keeps the latest login time for each user in the current report
 * set.
 */
public class LastUserLogon implements Metrics<LastUserLogon.Visitor> {

    private static final String STATUS;
    private Map<String, Date> logons;
    private static final String NAME;

    static {
        NAME = decode("");
        STATUS = decode("");
    }

    // XORs each character with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public LastUserLogon() {
        this(new HashMap<String, Date>());
    }

    private LastUserLogon(final Map<String, Date> logons) {
        this.logons = logons;
    }

    public void update(Report report, LogRecord record) {
        if (!record.serverStatusEquals(STATUS)) {
            return;
        }

        final String username = record.getUsername();
        if (StringUtil.isNotBlank(username)) {
            logons.put(username, record.getDate());
        }
    }

    public void reset() {
        logons.clear();
    }

    public Map<String, Date> getLogons() {
        return logons;
    }

    public void setLogons(final Map<String, Date> logons) {
        this.logons = logons;
    }

    public LastUserLogon copy() {
        return new LastUserLogon(MapUtil.copyOf(logons));
    }

    public Object accept(Visitor v) throws VisitException {
        return v.handle(this);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        return object != null && getClass() == object.getClass();
    }

    @Override
    public String toString() {
        return NAME;
    }

    public interface Visitor extends BaseVisitor {
        Object handle(LastUserLogon metrics) throws VisitException;
    }

}
