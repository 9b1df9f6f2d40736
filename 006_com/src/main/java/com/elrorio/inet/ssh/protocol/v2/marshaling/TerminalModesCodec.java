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
import java.util.LinkedList;
import java.util.List;

public class TerminalModesCodec {

    private static final byte TERMINATOR_OPCODE = 0;

    public static List<TerminalMode> readValue(InputStream in) throws IOException {
        final byte[] bytes = StringCodec.readValue(in);
        final ByteArrayInputStream terminalModesIn = new ByteArrayInputStream(bytes);
        final List<TerminalMode> terminalModes = new LinkedList<TerminalMode>();
        TerminalMode mode;
        while ((mode = TerminalModesCodec.readMode(terminalModesIn)) != null) {
            terminalModes.add(mode);
        }
        return terminalModes;
    }

    public static void writeValue(List<TerminalMode> modes, OutputStream out) throws IOException {
        final ByteArrayOutputStream terminalModesOut = new ByteArrayOutputStream();
        for (final TerminalMode mode : modes) {
            writeMode(mode, terminalModesOut);
        }
        ByteCodec.writeValue(TERMINATOR_OPCODE, terminalModesOut);
        StringCodec.writeValue(terminalModesOut.buffer(), 0, terminalModesOut.position(), out);
    }

    private static TerminalMode readMode(InputStream in) throws IOException {
        final int opcode = (ByteCodec.readValue(in) & 0xff);
        if (opcode == (TERMINATOR_OPCODE & 0xff)) {
            return null;
        }
        final int value = Uint32Codec.readValue(in);
        return new TerminalMode(opcode, value);
    }

    private static void writeMode(TerminalMode mode, OutputStream out) throws IOException {
        ByteCodec.writeValue((byte) mode.opcode, out);
        Uint32Codec.writeValue(mode.value, out);
    }

    private TerminalModesCodec() {
    }

}
