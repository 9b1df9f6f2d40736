/*
 * Converts terminal modes between objects and their encoded byte form by dispatching to a set of
 * assemblers. The constructor indexes each assembler twice, by numeric mode code for decoding and
 * by mode class for encoding. storeModes writes each mode through the assembler for its class and
 * ends the bytes with a zero terminator. restoreModes reads a code byte, lets the matching
 * assembler read the value that follows, and repeats until a zero byte or the end of the data.
 */
package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TerminalModeFactory class is
 * designed for internal use only.
 */
public final class TerminalModeFactory {
  private static final int TTY_OP_END = 0;

  private Map /* modeCode:Integer(TerminalModeAssembler) */ readAssemblers;
  private Map /* modeClass:Class(TerminalModeAssembler) */ writeAssemblers;

  /**
   * Creates new TerminalModeFactory object.
   *
   * @param assemblers mode assemblers.
   */
  public TerminalModeFactory(TerminalModeAssembler[] assemblers) {
    Assert.notNull(assemblers);

    readAssemblers = new HashMap();
    writeAssemblers = new HashMap();
    // If two assemblers share a code or a class, the later one in the array replaces the earlier
    // in that map only, so the two maps can end up holding different assemblers.
    for (int i = 0; i < assemblers.length; i++) {
      TerminalModeAssembler assembler = assemblers[i];
      readAssemblers.put(new Integer(assembler.getModeCode()), assembler);
      writeAssemblers.put(assembler.getModeClass(), assembler);
    }
  }

  /**
   * Retrieves supported mode assembler chain.
   *
   * @return mode assembler chain.
   */
  public TerminalModeAssembler[] getAssemblers() {
    // Taken from the code map, so an assembler displaced by a duplicate code is not returned, and
    // the order is that of HashMap iteration, not the constructor array.
    Collection collection = readAssemblers.values();
    return (TerminalModeAssembler[]) collection.toArray(
      new TerminalModeAssembler[collection.size()]);
  }

  /**
   * Stores processing modes.
   *
   * @param modes processing modes.
   *
   * @return bytes of processing modes.
   */
  public byte[] storeModes(TerminalMode[] modes) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      for (int i = 0; i < modes.length; i++) {
        TerminalMode mode = modes[i];
        // The lookup uses the mode's exact runtime class, so a subclass of a supported mode class
        // finds no assembler.
        TerminalModeAssembler assembler = (TerminalModeAssembler) writeAssemblers.get(mode.getClass());
        Assert.isTrue(assembler != null, "unsupported mode");
        assembler.storeMode(mode, baos);
      }
      // The terminator is always appended, so an empty modes array yields the single byte 0.
      baos.write(TTY_OP_END);

      return baos.toByteArray();
    }
    catch (Exception e) {
      // Any Exception raised in the loop, such as an IOException from an assembler, is rethrown as
      // a RuntimeException that keeps only the original message.
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Restores processing modes.
   *
   * @param data processing modes data.
   *
   * @return restored processing modes.
   */
  public TerminalMode[] restoreModes(byte[] data) {
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    List modes = new ArrayList();

    try {
      int opCode;
      // Stops at the end of the data or at the first zero code, so bytes after it are ignored and
      // empty data gives an empty result. Each assembler must consume exactly its value bytes, or
      // the next code byte is read from the wrong place.
      while ((opCode = in.read()) != -1 && opCode != TTY_OP_END) {
        Integer modeCode = new Integer(opCode);
        TerminalModeAssembler assembler = (TerminalModeAssembler)
          readAssemblers.get(modeCode);
        Assert.isTrue(assembler != null, "unsupported mode");
        modes.add(assembler.restoreMode(in));
      }

      return (TerminalMode[]) modes.toArray(new TerminalMode[modes.size()]);
    }
    catch (Exception e) {
      // Failures while decoding are reported as IllegalArgumentException, treating them as bad
      // input data, with only the original message kept.
      throw new IllegalArgumentException(e.getMessage());
    }
  }
}
