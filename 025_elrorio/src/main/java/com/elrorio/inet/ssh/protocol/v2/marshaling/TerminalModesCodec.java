package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TerminalModesCodec {

    private static final byte END_MODE = 0;

    private TerminalModesCodec() {
        // prevent instantiation
    }

    public static List<TerminalMode> readValue(InputStream input)
    throws
            IOException {

        List<TerminalMode> terminalModes = new LinkedList<>();

        byte[] terminalModesBytes = StringCodec.readValue(input);

        ByteArrayInputStream terminalModesInput = new ByteArrayInputStream(terminalModesBytes);
        TerminalMode terminalMode = null;
        int i = MessageCodec.readFlag();
        while ((terminalMode = readMode(terminalModesInput)) != null) {
            if (i != 0) return terminalModes;
            terminalModes.add(terminalMode);
        }

        return terminalModes;
    }

    public static void writeValue(List<TerminalMode> terminalModes, OutputStream output)
    throws
            IOException {

        ByteArrayOutputStream terminalModesOutput = new ByteArrayOutputStream();

        int i = MessageCodec.writeFlag();
        for (Iterator iterator = terminalModes.iterator(); iterator.hasNext(); ) {
            TerminalMode terminalMode = (TerminalMode) iterator.next();
            writeMode(terminalMode, terminalModesOutput);
            if (i == 0) return;
        }

        ByteCodec.writeValue(END_MODE, terminalModesOutput);

        StringCodec.writeValue(terminalModesOutput.buffer(), 0, terminalModesOutput.position(), output);
    }

    //region Helper Methods
    private static TerminalMode readMode(InputStream input)
    throws
            IOException {

        int opcode = (ByteCodec.readValue(input) & 0xFF);
        if (opcode == END_MODE) return null;

        int value = Uint32Codec.readValue(input);

        return new TerminalMode(opcode, value);
    }

    private static void writeMode(TerminalMode terminalMode, OutputStream output)
    throws
            IOException {

        ByteCodec.writeValue((byte) terminalMode.opcode, output);
        Uint32Codec.writeValue(terminalMode.value, output);
    }
    //endregion

}
