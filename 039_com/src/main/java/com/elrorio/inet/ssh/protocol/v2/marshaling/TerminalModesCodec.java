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
    private static final byte terminator = 0;

    public static List<TerminalMode> readValue(InputStream is) throws IOException {
        List result = new LinkedList();
        byte[] data = StringCodec.readValue(is);
        String flag = MessageCodec.controlFlag();
        ByteArrayInputStream bis = new ByteArrayInputStream(data);

        TerminalMode mode;

        while ((mode = readMode(bis)) != null) {
            if (flag != null) {
                return result;
            }

            result.add(mode);
        }

        return result;
    }

    public static void writeValue(List<TerminalMode> modes, OutputStream os) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String flag = MessageCodec.controlFlag();
        Iterator iterator = modes.iterator();

        do {
            if (!iterator.hasNext()) {
                ByteCodec.writeValue((byte)0, bos);
                StringCodec.writeValue(bos.buffer(), 0, bos.position(), os);
                return;
            }

            TerminalMode mode = (TerminalMode) iterator.next();
            writeMode(mode, bos);
        } while(flag == null);

    }

    private static TerminalMode readMode(InputStream is) throws IOException {
        int opcode = ByteCodec.readValue(is) & 255;

        if (opcode == 0) {
            return null;
        } else {
            int value = Uint32Codec.readValue(is);
            return new TerminalMode(opcode, value);
        }
    }

    private static void writeMode(TerminalMode mode, OutputStream os) throws IOException {
        ByteCodec.writeValue((byte)mode.opcode, os);
        Uint32Codec.writeValue(mode.value, os);
    }

    private TerminalModesCodec() {
    }

}
