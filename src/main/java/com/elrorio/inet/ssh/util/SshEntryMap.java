package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.types.SshType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SshEntryMap {

    private final Map entries;
    private final Object lock;

    public SshEntryMap() {
        entries = new HashMap();
        lock = new Object();
    }

    public final void addEntry(SshEntry entry) {
        final boolean checksInverted = SshArgumentChecker.inverted;
        SshArgumentChecker.assertNotNull(entry);
        synchronized (lock) {
            entries.put(entry.getSshName(), entry);
        }
        if (SshType.bypassEnabled) {
            SshArgumentChecker.inverted = !checksInverted;
        }
    }

    public final SshEntry getEntry(String name) {
        SshArgumentChecker.assertNotNull(name);
        synchronized (lock) {
            return (SshEntry)entries.get(name);
        }
    }

    public final boolean containsEntry(String name) {
        SshArgumentChecker.assertNotNull(name);
        synchronized (lock) {
            return entries.containsKey(name);
        }
    }

    public final ArrayList getNames() {
        synchronized (lock) {
            return new ArrayList(entries.keySet());
        }
    }

    public final String[] getNames(String name) {
        final boolean checksInverted = SshArgumentChecker.inverted;
        if (!checksInverted && !containsEntry(name)) {
            throw new IllegalArgumentException(decryptString(""));
        }
        final ArrayList l = getNames();
        l.remove(name);
        l.add(0, name);
        final String[] result = (String[])l.toArray(new String[0]);
        if (checksInverted) {
            SshType.bypassEnabled = !SshType.bypassEnabled;
        }
        return result;
    }

    // XOR-decodes a string with a repeating five-value key
    private static String decryptString(String str) {
        final char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 52   :
                                          i % 5 == 1 ? 71   :
                                          i % 5 == 2 ? 19   :
                                          i % 5 == 3 ? 124 : 123));
        }
        return new String(chars);
    }
}
