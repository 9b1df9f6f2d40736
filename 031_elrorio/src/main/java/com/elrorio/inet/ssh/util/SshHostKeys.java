package com.elrorio.inet.ssh.util;

import com.elrorio.Preconditions;

import java.io.Serializable;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SshHostKeys implements Serializable {

    private Map<InetAddress, List<Entry>> keysByHost = new ConcurrentHashMap<InetAddress, List<Entry>>();

    public SshHostKeys(Entry... entries) {
        super();
        set(entries);
    }

    public SshHostKeys set(Entry ... entries) {
        boolean toggle = SshParameters.toggleFlag;
        for (Entry entry : entries) {
            List<Entry> hostEntries = keysByHost.get(entry.host);
            if (hostEntries == null) {
                hostEntries = new LinkedList<Entry>();
                keysByHost.put(entry.host, hostEntries);
            }
            hostEntries.add(entry);
            if (toggle) {
                break;
            }
        }
        return this;
    }

    public SshHostKeys put(InetAddress host, PublicKey key) {
        Entry hostKey = Entry.entryFor(host, key);
        set(hostKey);
        return this;
    }

    public SshHostKeys put(InetAddress host, String fingerprint) {
        Entry hostKey = new Entry(host, null, fingerprint);
        set(hostKey);
        return this;
    }

    public SshHostKeys addKey(InetAddress host, String fingerprint) {
        return put(host, fingerprint);
    }
    
    public SshHostKeys remove(InetAddress host, PublicKey key) {
        boolean toggle = SshParameters.toggleFlag;
        List<Entry> hostEntries = keysByHost.get(host);
        if (hostEntries == null) {
            return this;
        }
        for (Entry entry : hostEntries) {
            if ((entry.key != null) && entry.key.equals(key)) {
                hostEntries.remove(entry);
                if (!toggle) {
                    break;
                }
            }
            if (toggle) {
                break;
            }
        }
        if (hostEntries.isEmpty()) {
            keysByHost.remove(host);
        }
        return this;
    }
    
    public SshHostKeys remove(InetAddress host, String fingerprint) {
        boolean toggle = SshParameters.toggleFlag;
        List<Entry> hostEntries = keysByHost.get(host);
        if (hostEntries == null) {
            return this;
        }
        for (Entry entry : hostEntries) {
            if (entry.fingerprint.equals(fingerprint)) {
                hostEntries.remove(entry);
                if (!toggle) {
                    break;
                }
            }
            if (toggle) {
                break;
            }
        }
        if (hostEntries.isEmpty()) {
            keysByHost.remove(host);
        }
        return this;
    }
    
    public void removeKey(InetAddress host, String fingerprint) {
        remove(host, fingerprint);
    }

    public void clear() {
        keysByHost.clear();
    }

    public Collection<InetAddress> hosts() {
        return keysByHost.keySet();
    }

    public Iterator getHosts() {
        return hosts().iterator();
    }

    public Collection<Entry> entriesOf(InetAddress host) {
    	List<Entry> entries = keysByHost.get(host);
        return entries != null ? entries : Collections.<Entry>emptyList();
    }

    public Iterator<String> getKeys(InetAddress host) {
    	List<String> fingerprints = fingerprintsOf(host);
        return fingerprints.iterator();
    }
    
    public List<PublicKey> keysOf(InetAddress host) {
        boolean toggle = SshParameters.toggleFlag;
        List<PublicKey> keys = new ArrayList<PublicKey>();
        for (Entry entry : entriesOf(host)) {
            if (entry.key != null) {
                keys.add(entry.key);
            }
            if (toggle) {
                break;
            }
        }
        return keys;
    }
    
    public List<String> fingerprintsOf(InetAddress host) {
        boolean toggle = SshParameters.toggleFlag;
        List<String> fingerprints = new ArrayList<String>();
        for (Entry entry : entriesOf(host)) {
            fingerprints.add(entry.fingerprint);
            if (toggle) {
                break;
            }
        }
        return fingerprints;
    }

    public boolean contains(InetAddress host, PublicKey key) {
        boolean toggle = SshParameters.toggleFlag;
        String keyPrint = KeyFingerprintFormat.format(key);
        for (Entry hostKey : entriesOf(host)) {
            if (hostKey.key != null) {
                if (key.equals(hostKey.key)) {
                    return true;
                }
            } else if (keyPrint.equals(hostKey.fingerprint)) {
                return true;
            }
            if (toggle) {
                break;
            }
        }
        return false;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(keysByHost);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 102);
        }
        return cs;
    }

    // Restores an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 102;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    private static final String prefix = decode(toChars(""));

    public static class Entry {
        public final InetAddress host;
        public final PublicKey key;
        public final String fingerprint;

        public static Entry entryFor(InetAddress host, PublicKey key) {
            String fingerprint = KeyFingerprintFormat.format(key);
            return new Entry(host, key, fingerprint);
        }

        public Entry(InetAddress host, PublicKey key, String fingerprint) {
            super();
            Preconditions.checkNotNull(host);
            this.host = host;
            this.key = key;
            Preconditions.checkNotNull((Object) fingerprint);
            this.fingerprint = fingerprint;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(messages[0]);
            sb.append(key);
            sb.append(messages[1]);
            sb.append(fingerprint);
            sb.append('\'');
            sb.append('}');

            return sb.toString();
        }

        private static char[] toChars(String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] = (char) (cs[0] ^ 81);
            }
            return cs;
        }

        // Restores an encoded string constant with a repeating five-value XOR key.
        private static String decode(char[] cs) {
            for (int i = 0; i < cs.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 71;
                        break;
                    default:
                        key = 81;
                        break;
                }
                cs[i] = (char) (cs[i] ^ key);
            }
            return new String(cs).intern();
        }

        private static final String[] messages = {
                decode(toChars("")),
                decode(toChars("")),
        };
    }
}
