package com.elrorio.inet.ssh.compression;

import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.inet.ssh.util.SshClassEntry;
import com.elrorio.inet.ssh.util.SshEntryMap;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.util.NoSuchElementException;

public class SshCompressionFactory {

    private final static SshCompressionFactory instance;
    private final SshEntryMap entryMap;
    private String defaultOutgoing;
    private String defaultIncoming;

    static {
        instance = new SshCompressionFactory();

        instance.registerCompression(decode(""), decode(""));
        instance.setDefaultIncoming(decode(""));
        instance.setDefaultOutgoing(decode(""));
    }
    
    public static SshCompressionFactory getInstance() {
        return instance;
    }

    private SshCompressionFactory() {
        entryMap = new SshEntryMap();
        defaultOutgoing = null;
        defaultIncoming = null;
    }

    public void registerCompression(String algorithm, String className) {
        entryMap.addEntry(new SshClassEntry(algorithm, className));
    }

    public boolean containsCompression(String algorithm) {
        return entryMap.containsEntry(algorithm);
    }

    public String[] getOutgoingCompressions() {
        return entryMap.getNames(defaultOutgoing);
    }
    
    public String[] getIncomingCompressions() {
        return entryMap.getNames(defaultIncoming);
    }

    public void setDefaultOutgoing(String compression) {
        SshArgumentChecker.assertNotNull(compression);

        boolean b = !containsCompression(compression);
        if (!b) {
            defaultOutgoing = compression;
        } else {
            throw new NoSuchElementException();
        }
    }

    public void setDefaultIncoming(String compression) {
        SshArgumentChecker.assertNotNull(compression);

        boolean b = !containsCompression(compression);
        if (!b) {
            defaultIncoming = compression;
        } else {
            throw new NoSuchElementException();
        }
    }

    public SshCompression getCompression(String algorithm) throws SshInstantiationException {
        SshCompression sshCompression = null;

        boolean b = algorithm.equals(decode(""));
        if (b) {
            sshCompression = new SshNullCompression();
        } else {
            SshClassEntry entry = (SshClassEntry) entryMap.getEntry(algorithm);
            if (null != entry) {
                String className = entry.getClassName();
                try {
                    Class c = Class.forName(className);
                    sshCompression = (SshCompression) c.newInstance();
                } catch (Exception e) {
                    throw new SshInstantiationException(e.getMessage());
                }
            } else {
                throw new NoSuchElementException();
            }
        }

        return sshCompression;
    }

    private static String decode(String param) {
        char[] chars = param.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int y = 0;
            switch (i % 5) {
                case 0:
                    y = 117;
                    break;
                case 1:
                    y = 41;
                    break;
                case 2:
                    y = 116;
                    break;
                case 3:
                    y = 124;
                    break;
                default:
                    y = 88;
                    break;
            }
            c ^= y;
            chars[i] = c;
        }
        return new String(chars);
    }
}
