package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LastUserLogon
        implements Metrics<LastUserLogon.Visitor>
{


    private static final String STATUS = xorDecode(toXorChars(""));

    private Map<String, Date> logons;

    public LastUserLogon() {
        this(new HashMap<String, Date>());
    }

    private LastUserLogon(Map<String, Date> logons) {
        this.logons = logons;
    }

    /*
     * Maintain internal metrics in response to new data.
     *
     * @param report report data is collected for.
     * @param data metadata describing an event.
     */
    public void update(Report report, FileMetadata data) {
        if (!data.hasStatus(STATUS))
            return;
        String username = data.getUserName();
        if (StringTools.isValidString(username))
            logons.put(username, data.getModified());
    }


    /**
     * Reset any internal data.
     */
    public void reset() {
        logons.clear();
    }


    /**
     * Get username logon dates
     *
     * @return usernames and their respective logon date
     */
    public Map<String, Date> getLogons() {
        return logons;
    }

    /**
     * Set username logon dates
     *
     * @param logons usernames and their respective logon date.
     */
    public void setLogons(Map<String, Date> logons) {
        this.logons = logons;
    }

    /**
     * @return a copy of this instance.
     */
    @Override
    public LastUserLogon copy() {
        return new LastUserLogon(CollectionTools.copy(logons));
    }

    /**
     * @param visitor Visitor to handle processing
     * @return result of visit
     */
    @Override
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    private static final String text = xorDecode(toXorChars(""));

    @Override
    public String toString() {
        return text;
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            // single-character data gets an extra xor
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x1b;
                    break;
                case 1:
                    c ^= 0x52;
                    break;
                case 2:
                    c ^= 0x7b;
                    break;
                case 3:
                    c ^= 0x77;
                    break;
                case 4:
                    c ^= 0x45;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }


    /**
     * Metrics.Visitor for LastUserLogon instances.
     */
    public static interface Visitor {


        /**
         * Handle a LastUserLogon instance.
         *
         * @param metrics instance of LastUserLogon to visit.
         * @return result of visit
         * @throws Visitable.VisitorException on error.
         */
        Object handle(LastUserLogon metrics) throws Visitable.VisitorException;

    }

}
