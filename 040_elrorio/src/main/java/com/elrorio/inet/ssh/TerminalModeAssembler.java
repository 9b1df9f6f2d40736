package com.elrorio.inet.ssh;

import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TerminalModeAssembler {
    
    public abstract int getModeCode();
    
    public abstract Class getModeClass();
    
    public abstract void storeMode(TerminalMode mode, OutputStream out) throws IOException;
    
    public abstract TerminalMode restoreMode(InputStream in) throws IOException;
    
    protected void assertIsSupported(TerminalMode mode) {
        i.a(mode.getClass(), getModeClass(), messages);
    }
    
    protected static final int DATA_LENGTH = 5;
    
    private static final String messages;
    
    // Decodes the masked string constant.
    static {
        char[] cs = "".toCharArray();
        int length = cs.length;
        int index = 0;
        while (length > index) {
            char c = cs[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = '(';
                    break;
                case 1:
                    key = '_';
                    break;
                case 2:
                    key = '<';
                    break;
                case 3:
                    key = ' ';
                    break;
                default:
                    key = 'W';
                    break;
            }
            cs[index] = c = (char) (c ^ key);
            index++;
        }
        String string = new String(cs);
        string = string.intern();
        messages = string;
    }
}
