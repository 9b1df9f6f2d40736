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

   private static final String strings = decode(toXorChars(""));


   private Map modesByCode;
   private Map modesByClass;


   public TerminalModeFactory(TerminalModeAssembler[] assemblers) {
      Assert.notNull(assemblers);
      modesByCode = new HashMap();
      modesByClass = new HashMap();
      for (int i = 0; i < assemblers.length; i++) {
         TerminalModeAssembler modeAssembler = assemblers[i];
         modesByCode.put(new Integer(modeAssembler.getModeCode()), modeAssembler);
         modesByClass.put(modeAssembler.getModeClass(), modeAssembler);
      }
   }

   public TerminalModeAssembler[] getAssemblers() {
      Collection values = modesByCode.values();
      return (TerminalModeAssembler[]) values.toArray(new TerminalModeAssembler[values.size()]);
   }

   public byte[] storeModes(TerminalMode[] modes) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         for (int i = 0; i < modes.length; i++) {
            TerminalMode mode = modes[i];
            TerminalModeAssembler modeAssembler = (TerminalModeAssembler) modesByClass.get(mode.getClass());
            Assert.isTrue(modeAssembler != null, strings);
            modeAssembler.storeMode(mode, out);
         }
         out.write(0);
         return out.toByteArray();
      } catch (Exception e) {
         throw new RuntimeException(e.getMessage());
      }
   }

   public TerminalMode[] restoreModes(byte[] bytes) {
      ByteArrayInputStream in = new ByteArrayInputStream(bytes);
      List modes = new ArrayList();
      try {
         int modeCode;
         while ((modeCode = in.read()) != -1 && modeCode != 0) {
            TerminalModeAssembler assembler = (TerminalModeAssembler) modesByCode.get(new Integer(modeCode));
            Assert.isTrue(assembler != null, strings);
            modes.add(assembler.restoreMode(in));
         }
         return (TerminalMode[]) modes.toArray(new TerminalMode[modes.size()]);
      } catch (Exception e) {
         throw new IllegalArgumentException(e.getMessage());
      }
   }

   // XORs the first character of a single-character string.
   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= (char) 7;
      }
      return chars;
   }

   // Decodes the XOR-encoded characters in place.
   private static String decode(char[] chars) {
      for (int i = 0, length = chars.length; i < length; i++) {
         chars[i] ^= (char) switch (i % 5) {
            case 0 -> 0x7c/*|*/;
            case 1 -> 0x4/*end of transmission*/;
            case 2 -> 0x4c/*L*/;
            case 3 -> 0x24/*dollar sign*/;
            default -> 0x7/*bell*/;
         };
      }
      return new String(chars).intern();
   }
}
