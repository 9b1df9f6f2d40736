package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TerminalModeFactory {

    private static final int NONE = 0x0;

    private Map assemblersByCode;
    private Map assemblersByClass;

    private static final String ERROR_MESSAGE = decode(prepare(""));

    public TerminalModeFactory(TerminalModeAssembler[] assemblers) {
        Assert.notNull(assemblers);
        assemblersByCode = new HashMap();
        assemblersByClass = new HashMap();
        for (int i = 0; i < assemblers.length; i++) {
            TerminalModeAssembler assembler = assemblers[i];
            assemblersByCode.put(new Integer(assembler.getModeCode()), assembler);
            assemblersByClass.put(assembler.getModeClass(), assembler);
        }
    }

    public TerminalModeAssembler[] getAssemblers() {
        Collection assemblers = assemblersByCode.values();
        return (TerminalModeAssembler[]) assemblers.toArray(new TerminalModeAssembler[assemblers.size()]);
    }

    public byte[] storeModes(TerminalMode[] modes) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < modes.length; i++) {
                TerminalMode mode = modes[i];
                TerminalModeAssembler assembler = (TerminalModeAssembler) assemblersByClass.get(mode.getClass());
                Assert.isTrue(assembler != null, ERROR_MESSAGE);
                assembler.storeMode(mode, os);
            }
            os.write(NONE);
            return os.toByteArray();
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public TerminalMode[] restoreModes(byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        List modes = new ArrayList();
        try {
            int terminalCode;
            while (((terminalCode = is.read()) != -1) && terminalCode != NONE) {
                TerminalModeAssembler assembler = (TerminalModeAssembler) assemblersByCode.get(new Integer(terminalCode));
                Assert.isTrue(assembler != null, ERROR_MESSAGE);
                modes.add(assembler.restoreMode(is));
            }
            return (TerminalMode[]) modes.toArray(new TerminalMode[modes.size()]);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 6;
        }
        return cs;
    }

    // Restores a string constant kept in encoded form.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 6;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
