package com.elrorio.inet;

import com.elrorio.inet.file.RenameTarget;
import com.elrorio.inet.remote.AuthException;
import com.elrorio.inet.remote.NamedEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class RenamableEntry extends NamedEntry {
    private static final String renameMessage = decodeString(encodeChars(""));

    public RenamableEntry(String name, ClientSession clientSession) {
        super(name, clientSession);
    }

    public RenamableEntry(RenamableEntry parent, String name, ClientSession clientSession) {
        super(parent, name, clientSession);
    }

    protected RenamableEntry(RenamableEntry parent, String name, FileAttributes fileAttributes, ClientSession clientSession) {
        super(parent, name, fileAttributes, clientSession);
    }

    @Override
    public void rename(RenameTarget renameTarget) throws AuthException {
        int flag = ClientSession.flag;
        Assert.notNull(renameTarget);
        Assert.isTrue(renameTarget instanceof NamedEntry, renameMessage);
        String newName = renameTarget.getName();
        ((ClientSession)this.owner).rename(this.name, newName);
        this.name = newName;
        if(flag != 0) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 39;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
