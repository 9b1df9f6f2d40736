package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ByteStream;
import com.elrorio.ByteSliceInputStream;
import com.elrorio.RemoteFilePanel;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Codec for Terminal Modes List
 */
public class TerminalModesCodec {

    private static final byte END_OPCODE = 0;

    private TerminalModesCodec() {
    }

    public static List<TerminalMode> readValue(InputStream in) throws IOException {
        boolean flowFlag = MessageCodec.flowFlag;
        byte[] modesData = StringCodec.readValue(in);
        ByteSliceInputStream slice = new ByteSliceInputStream(modesData);
        List<TerminalMode> modes = new LinkedList<TerminalMode>();
        TerminalMode mode;
        while ((mode = readMode(slice)) != null) {
            modes.add(mode);
            if (flowFlag) {
                break;
            }
        }
        return modes;
    }

    public static void writeValue(List<TerminalMode> modes, OutputStream out) throws IOException {
        boolean flowFlag = MessageCodec.flowFlag;
        ByteStream cs = new ByteStream();
        for (TerminalMode mode : modes) {
            writeMode(mode, cs);
            if (flowFlag) {
                break;
            }
        }
        RemoteFilePanel.writeByte(END_OPCODE, cs);
        StringCodec.writeValue(cs.buffer(), 0, cs.length(), out);
    }

    private static TerminalMode readMode(InputStream in) throws IOException {
        int opcode = RemoteFilePanel.readByte(in) & 0xFF;
        if (opcode == END_OPCODE) {
            return null;
        }
        int value = Uint32Codec.readValue(in);
        return new TerminalMode(opcode, value);
    }

    private static void writeMode(TerminalMode mode, OutputStream out) throws IOException {
        RemoteFilePanel.writeByte((byte) mode.opcode, out);
        Uint32Codec.writeValue(mode.value, out);
    }
}
