package com.elrorio.inet.ssh;

import com.elrorio.util.i;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TerminalModeFactory {
    
    public TerminalModeAssembler[] getAssemblers() {
        Collection allAssemblers = assemblersByCode.values();
        return ((TerminalModeAssembler[])
                allAssemblers.toArray(new TerminalModeAssembler[allAssemblers.size()]));
    }
    
    public byte[] storeModes(TerminalMode[] modes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int x = 0; x < modes.length; x++) {
                TerminalMode mode = modes[x];
                TerminalModeAssembler assembler =
                    (TerminalModeAssembler) assemblersByClass.get(mode.getClass());
                i.a(assembler != null, messages);
                assembler.storeMode(mode, out);
            }
            out.write(0);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    public TerminalMode[] restoreModes(byte[] terminmodes) {
        ByteArrayInputStream in = new ByteArrayInputStream(terminmodes);
        List modes = new ArrayList();
        try {
            while (true) {
                int opCode = in.read();
                if (opCode == -1) break;
                if (opCode == 0) break;
                TerminalModeAssembler assembler =
                    (TerminalModeAssembler) assemblersByCode.get(new Integer(opCode));
                i.a(assembler != null, messages);
                modes.add(assembler.restoreMode(in));
            }
            return ((TerminalMode[]) modes.toArray(new TerminalMode[modes.size()]));
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    
    public TerminalModeFactory(TerminalModeAssembler[] assemblers) {
        i.a(assemblers);
        this.assemblersByCode = new HashMap();
        this.assemblersByClass = new HashMap();
        for (int i = 0; i < assemblers.length; i++) {
            TerminalModeAssembler assembler = assemblers[i];
            this.assemblersByCode.put(new Integer(assembler.getModeCode()), assembler);
            this.assemblersByClass.put(assembler.getModeClass(), assembler);
        }
    }
    
    private Map assemblersByCode;
    private Map assemblersByClass;
    private static final int ZERO = 0;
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
                    key = '&';
                    break;
                case 1:
                    key = '\036';
                    break;
                case 2:
                    key = '?';
                    break;
                case 3:
                    key = '\036';
                    break;
                default:
                    key = 'i';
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
