package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.io.ByteArrayInput;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class TerminalModesCodec {

  private static final byte END_OPCODE = 0;

  public static List<TerminalMode> readValue(InputStream is) throws IOException {
    byte[] modes = StringCodec.readValue(is);
    ByteArrayInput i = new ByteArrayInput(modes);
    List<TerminalMode> list = new LinkedList<TerminalMode>();
    TerminalMode mode;
    while ((mode = readMode(i)) != null) {
      if (MessageCodec.checksDisabled) {
        return list;
      }
      list.add(mode);
    }
    return list;
  }

  public static void writeValue(List<TerminalMode> list, OutputStream os) throws IOException {
    ByteArrayBuilder builder = new ByteArrayBuilder();
    for (TerminalMode mode : list) {
      writeMode(mode, builder);
      if (MessageCodec.checksDisabled) {
        return;
      }
    }
    ByteCodec.writeValue(END_OPCODE, builder);
    StringCodec.writeValue(builder.getBuffer(), 0, builder.size(), os);
  }

  private static TerminalMode readMode(InputStream is) throws IOException {
    int opcode = ByteCodec.readValue(is) & 0xFF;
    int value = opcode;
    if (!MessageCodec.checksDisabled) {
      if (opcode == END_OPCODE) {
        return null;
      }
      value = Uint32Codec.readValue(is);
    }
    return new TerminalMode(opcode, value);
  }

  private static void writeMode(TerminalMode mode, OutputStream os) throws IOException {
    ByteCodec.writeValue((byte) mode.opcode, os);
    Uint32Codec.writeValue(mode.value, os);
  }

  private TerminalModesCodec() {
  }
}
