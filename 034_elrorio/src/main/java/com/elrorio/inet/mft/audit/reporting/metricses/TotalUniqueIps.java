/*
 * Tracks the distinct owner strings seen in session records and reports how many there are. It
 * implements Metrics directly and keeps a HashSet as its only state, so getValue is the set size
 * and reset empties it. update selects USER_KEY when the report carries a valid username and
 * GENERAL_KEY otherwise. It then adds the owner only if the record's group matches that key,
 * ignoring case. getUniqueIps exposes the live set, while setUniqueIps and clone each work on a
 * new set.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents a total unique ips metric.
 */
public class TotalUniqueIps implements Metrics {

    private static final String NAME = decode(prepare(""));
    public static final String GENERAL_KEY = decode(prepare(""));
    public static final String USER_KEY = decode(prepare(""));

    /**
     * Being a set, it collapses duplicates, so an owner seen twice is counted once.
     */
    private Set uniqueIps = new HashSet();


    public String getName() {
        return NAME;
    }

    /**
     * Returns the metrics value as absolute long.
     *
     * @return Raw value.
     */
    public long getValue() {
        // The int size is widened to long. Example: owners a, b, a give 2.
        return uniqueIps.size();
    }


    /**
     * Returns the live set, so a caller that adds or removes entries changes this metric's value
     * directly.
     */
    public Set getUniqueIps() {
        return uniqueIps;
    }

    public void setUniqueIps(Set uniqueIps) {
        Assert.notNull(uniqueIps);
        // The argument is copied into a new HashSet, so later changes to the caller's set do not
        // reach this metric.
        this.uniqueIps = new HashSet(uniqueIps);
    }

    public void update(Report report, SessionInfo sessionInfo) {
        String ip = sessionInfo.getOwner();
        String group = sessionInfo.getGroup();

        // A record without an owner is dropped before the key is chosen, so no null entry is ever
        // added.
        if (ip == null) {
            return;
        }

        // The key depends on the report, not on the record, so with a valid username only USER_KEY
        // records are collected.
        String key = StringTools.isValidString(report.getUsername()) ? USER_KEY : GENERAL_KEY;
        if (key.equalsIgnoreCase(group)) {
            uniqueIps.add(ip);
        }
    }

    public void reset() {
        uniqueIps.clear();
    }

    /**
     * Creates a copy of this value object.
     *
     * @return A copy of this object.
     */
    @Override
    public Object clone() {
        TotalUniqueIps cloned = new TotalUniqueIps();
        // The clone gets its own new set filled from this one, so the two instances never share a
        // set.
        cloned.uniqueIps.addAll(uniqueIps);
        return cloned;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
