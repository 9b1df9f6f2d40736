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

    private static final int DEFAULT_MODE = 0;

    private Map assemblersByCode;
    private Map assemblersByClass;

    private static final String assertMessage =
        decodeString(toXorChars(""));

    public TerminalModeFactory(TerminalModeAssembler[] someAssemblers) {
        Assert.notNull(someAssemblers);

        assemblersByCode = new HashMap();
        assemblersByClass = new HashMap();

        for (int n = 0; n < someAssemblers.length; n++) {
            TerminalModeAssembler assembler = someAssemblers[n];
            assemblersByCode.put(new Integer(assembler.getModeCode()), assembler);
            assemblersByClass.put(assembler.getModeClass(), assembler);
        }
    }

    /**
     * Returns list of terminal mode assemblers, which this factory uses.
     *
     * @return assemblers list
     */
    public TerminalModeAssembler[] getAssemblers() {
        Collection assemblers = assemblersByCode.values();
        return (TerminalModeAssembler[]) assemblers.toArray(
            new TerminalModeAssembler[ assemblers.size()]);
    }

    public byte[] storeModes(TerminalMode[] modes) {

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            for (int n = 0; n < modes.length; n++) {
                TerminalMode mode = (TerminalMode) modes[n];
                TerminalModeAssembler assembler = (TerminalModeAssembler)
                    assemblersByClass.get(mode.getClass());

                Assert.isTrue(assembler != null, assertMessage);

                assembler.storeMode(mode, result);
            }
            result.write(DEFAULT_MODE);
            return result.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public TerminalMode[] restoreModes(byte[] someData) {

        ByteArrayInputStream stream = new ByteArrayInputStream(someData);
        List modes = new ArrayList();
        try {
            int code;
            while (((code = stream.read()) != -1) && (code != DEFAULT_MODE)) {
                TerminalModeAssembler assembler =
                    (TerminalModeAssembler) assemblersByCode.get(new Integer(code));

                Assert.isTrue(assembler != null, assertMessage);

                TerminalMode mode = assembler.restoreMode(stream);

                modes.add(mode);
            }
            return (TerminalMode[]) modes.toArray(new TerminalMode[ modes.size()]);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private static char[] toXorChars(String s) {
        char[] A = s.toCharArray();
        if (A.length < 2) {
            A[0] ^= 0x11;
        }
        return A;
    }

    private static String decodeString(char[] A) {
        for (int n = 0, l = A.length; n < l; n++) {
            int c = A[n];
            switch (n % 5) {
                case 0:
                    c ^= '\002';
                    break;
                case 1:
                    c ^= '\001';
                    break;
                case 2:
                    c ^= '>';
                    break;
                case 3:
                    c ^= 'r';
                    break;
                default:
                    c ^= 0x11;
                    break;
            }
            A[n] = (char) c;
        }
        return new String(A).intern();
    }
}
