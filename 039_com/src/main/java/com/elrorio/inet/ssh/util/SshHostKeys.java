package com.elrorio.inet.ssh.util;

import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SshHostKeys implements Serializable {

    public SshHostKeys(SshHostKeys.Entry... keys) {
        set(keys);
    }

    public SshHostKeys set(SshHostKeys.Entry... keys) {
        for (Entry key : keys) {
            if (Entry.getFlag()) return this;
            entriesByHost.computeIfAbsent(key.host, host -> new LinkedList<>()).add(key);
            if (Entry.getFlag()) break;
        }
        return this;
    }

    public SshHostKeys put(InetAddress host, PublicKey key) {
        SshHostKeys.Entry md5Entry = SshHostKeys.Entry.entryFor(host, key);
        SshHostKeys.Entry sha256Entry = SshHostKeys.Entry.entrySha256For(host, key);
        return set(md5Entry, sha256Entry);
    }

    public SshHostKeys put(InetAddress host, String fingerprint) {
        SshHostKeys.Entry key = new SshHostKeys.Entry(host, null, fingerprint);
        return set(key);
    }

    public SshHostKeys addKey(InetAddress host, String fingerprint) {
        return put(host, fingerprint);
    }

    public SshHostKeys remove(InetAddress host, PublicKey key) {
        List<Entry> entries = entriesByHost.get(host);
        if (entries == null) return this;
        for (Entry keyToRemove : entries) {
            if (Entry.getFlag()) return this;
            if (keyToRemove.key != null && keyToRemove.key.equals(key)) {
                entries.remove(keyToRemove);
                break;
            }
            if (Entry.getFlag()) break;

        }
        if (entries.isEmpty())
            entriesByHost.remove(host);
        return this;

    }

    public SshHostKeys remove(InetAddress host, String fingerprint) {
        List<Entry> entries = entriesByHost.get(host);
        if (entries == null) return this;
        for (Entry entry : entries) {
            if (entry.fingerprint.equals(fingerprint)) {
                entries.remove(entry);
                break;
            }
        }
        if (entries.isEmpty())
            entriesByHost.remove(host);
        return this;
    }

    public void removeKey(InetAddress host, String fingerprint) {
        remove(host, fingerprint);
    }

    public void clear() {
        entriesByHost.clear();
    }

    public Collection<InetAddress> hosts() {
        return entriesByHost.keySet();
    }

    public Iterator getHosts() {
        return hosts().iterator();
    }

    public Collection<SshHostKeys.Entry> entriesOf(InetAddress host) {
        List<SshHostKeys.Entry> entries = entriesByHost.get(host);
        return entries != null ? entries : Collections.emptyList();
    }

    public Iterator<String> getKeys(InetAddress host) {
        return fingerprintsOf(host).iterator();
    }
    
    public List<PublicKey> keysOf(InetAddress host) {
    	List<PublicKey> keys = new ArrayList<>();
        for (SshHostKeys.Entry keyEntry : entriesOf(host)) {
            if (keyEntry.key != null)
            	keys.add(keyEntry.key);
            if (Entry.getFlag()) break;
        }
        return keys;
    }

    public List<String> fingerprintsOf(InetAddress host) {
        List<String> keys = new ArrayList<>();
        for (SshHostKeys.Entry keyEntry : entriesOf(host)) {
            if (Entry.getFlag()) return keys;
            keys.add(keyEntry.fingerprint);
            if (Entry.getFlag()) break;
        }
        return keys;
    }

    public boolean contains(InetAddress host, PublicKey key) throws Exception {
        SshHostKeys.Fingerprint fingerprint = new SshHostKeys.Fingerprint(key);
        for (Entry entry : entriesOf(host)) {
            boolean same = fingerprint.sameAsIn(entry);
            if (Entry.getFlag()) return same;
            if (same) return true;
            if (Entry.getFlag()) break;
        }
        return false;
    }

    @Override
    public String toString() {
        return label + entriesByHost + '}';
    }

    public static class Fingerprint {

        private final PublicKey key;

        public Fingerprint(PublicKey key) {
            this.key = key;
        }

        public boolean sameAsIn(SshHostKeys.Entry other) throws Exception {
            return key.equals(other.key) ||
                    matchesMd5(other.fingerprint) ||
                    matchesSha256(other.fingerprint);
        }

        private boolean matchesMd5(String fingerprint) throws Exception {
        	try {
                if (fingerprint == null) return false;
            } catch (Exception e) {
                throw rethrow(e);
            }
            try {
                return KeyFingerprintFormat.format(key).equals(fingerprint);
            } catch (Exception e) {
                return false;
            }
        }

		private boolean matchesSha256(String fingerprint) throws Exception {
        	try {
	            if (fingerprint == null) return false;
	        } catch (Exception e) {
	            throw rethrow(e);
	        }
	        try {
	            return Arrays.equals(KeyFingerprintFormat.sha256HashOf(key), KeyFingerprintFormat.parseSha256(fingerprint));
	        } catch (Exception e) {
	            return false;
	        }
		}
		
		private static Exception rethrow(Exception e) {
			return e;
		}

    }

    public static class Entry {

        public final InetAddress host;
        public final PublicKey key;
        public final String fingerprint;

        public static Entry entryFor(InetAddress host, PublicKey key) {
            return new Entry(host, key, KeyFingerprintFormat.format(key));
        }

        public static Entry entrySha256For(InetAddress host, PublicKey key) {
            return new Entry(host, key, KeyFingerprintFormat.formatSha256(key));
        }

        public Entry(InetAddress host, PublicKey key, String fingerprint) {
            Parameters.assertNotNull(host);
            this.host = host;
            this.key = key;
            Parameters.assertNotNull(fingerprint);
            this.fingerprint = fingerprint;
        }

        @Override
        public String toString() {
        	return new StringBuilder()
        			.append(messages[1]).append(key)
        			.append(messages[0]).append(fingerprint).append('\'')
        			.append('}')
        			.toString();
        }

        private static boolean flag;
        public static void setFlag(boolean t)
        {
            flag = t;
        }
        public static boolean getFlag()
        {
            return flag;
        }
		public static boolean isUnflagged() {
			if (getFlag()) return false;
			else return true;
		}

        private static final String[] messages;
        // decodes the obfuscated, length-prefixed message table
        static {
            String[] msg = new String[2];
            int msgCount = 0;
            String msgStr = "";
            int msgLen = "".length();
            char msgChr = '\u000f';
            Entry.setFlag(false);
            int msgPtr = -1;
            for (;;) {
                ++msgPtr;
                char[] chars = msgStr.substring(msgPtr, msgPtr + msgChr).toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    switch (i % 7) {
                        case 0: chars[i] = (char)(chars[i] ^ (77 ^ 45)); break;
                        case 1: chars[i] = (char)(chars[i] ^ (77 ^ 54)); break;
                        case 2: chars[i] = (char)(chars[i] ^ (77 ^ 72)); break;
                        case 3: chars[i] = (char)(chars[i] ^ (77 ^ 83)); break;
                        case 4: chars[i] = (char)(chars[i] ^ (77 ^ 22)); break;
                        case 5: chars[i] = (char)(chars[i] ^ (77 ^ 32)); break;
                        default: chars[i] = (char)(chars[i] ^ (77 ^ 123)); break;
                    }
                }
                msg[msgCount++] = new String(chars).intern();
                if ((msgPtr += msgChr) < msgLen)
                {
                    msgChr = msgStr.charAt(msgPtr);
                    continue;
                }
                break;
            }
            messages = msg;
        }
    }

    private Map<InetAddress, List<SshHostKeys.Entry>> entriesByHost = new ConcurrentHashMap<InetAddress, List<SshHostKeys.Entry>>();

    private static final String label;
    // decodes the obfuscated label text
    static {
        char[] strChars = "".toCharArray();
        for (int i = 0; i < strChars.length; ++i) {
            switch (i % 7) {
                case 0: strChars[i] = (char)(strChars[i] ^ (69 ^ 75)); break;
                case 1: strChars[i] = (char)(strChars[i] ^ (69 ^ 94)); break;
                case 2: strChars[i] = (char)(strChars[i] ^ (69 ^ 8)); break;
                case 3: strChars[i] = (char)(strChars[i] ^ (69 ^ 42)); break;
                case 4: strChars[i] = (char)(strChars[i] ^ (69 ^ 107)); break;
                case 5: strChars[i] = (char)(strChars[i] ^ (69 ^ 92)); break;
                default: strChars[i] = (char)(strChars[i] ^ (69 ^ 62)); break;
            }
        }
        label = new String(strChars).intern();
    }
}
