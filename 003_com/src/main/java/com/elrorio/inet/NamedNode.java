package com.elrorio.inet;

import com.elrorio.inet.file.FileEntry;
import com.elrorio.inet.ftp3.RemoteFileEntry;
import com.elrorio.inet.ftp3.RemoteTransferException;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class NamedNode extends RemoteFileEntry { 
    private static final String MESSAGE = decodeString(xorChars(""));
   
    public NamedNode(String name, SessionFactory factory) {
        super(name, factory);
    }

    public NamedNode(NamedNode namedNode, String name, SessionFactory factory) {
        super(namedNode, name, factory);
    }    
      
    protected NamedNode(NamedNode namedNode, String name, Counters counters, SessionFactory factory) {
        super(namedNode, name, counters, factory);
    }

    @Override
    public void renameTo(FileEntry file) throws RemoteTransferException {
        Assert.notNull(file);
        Assert.isTrue(file instanceof RemoteFileEntry, MESSAGE);

        int pathname = SessionFactory.createdCount;
        String newPathname = file.getPath();
        ((SessionFactory) session).sendRequest(path, newPathname);
        path = newPathname;
        if (pathname != 0 ) {
            AbstractEvent.toggled =  (!AbstractEvent.toggled);
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Reverses the per-position XOR applied to the embedded strings
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
