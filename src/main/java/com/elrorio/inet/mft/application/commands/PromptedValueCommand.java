package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class PromptedValueCommand {
   private static final String[] strings;
   private static final SingleOption flagOption;
   private static final PairOption<String> valueOption;
   public static final String label;
   public final String value;

   public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
      CommandLineService.defaultService().parse(args, flagOption);
      return flagOption.present();
   }

   public static PromptedValueCommand fromConsole(Console console, String... args) throws InvalidArgumentsException, IOException {
      CommandLineService.defaultService().parse(args, valueOption);
      String value = valueOption.present() ? valueOption.value() : console.prompt(strings[1]);
      return new PromptedValueCommand(value);
   }

   public PromptedValueCommand(String value) {
      Preconditions.checkNotNull((Object) value);
      this.value = value;
   }

   @Override
   public String toString() {
      return new StringBuilder(strings[0]).append(this.value).append('\'').append('}').toString();
   }

   static {
      label = decode(prepare(""));
      String[] values = new String[3];
      values[0] = decode(prepare(""));
      values[1] = decode(prepare(""));
      values[2] = decode(prepare(""));
      strings = values;
      flagOption = new SingleOption(strings[2], false);
      valueOption = PairOption.stringOption(decode(prepare("")), false);
   }

   // A single-character string gets its only char flipped here; an empty one never leaves the loop.
   private static char[] prepare(String s) {
      char[] chars = s.toCharArray();
      int length;
      do {
         length = chars.length;
         if (length >= 2) {
            return chars;
         }
      } while (length == 0);
      chars[0] ^= 0x7f;
      return chars;
   }

   // XORs every char with a five-value rolling key.
   private static String decode(char[] chars) {
      int i = 0;
      do {
         int key;
         switch (i % 5) {
         case 0:
            key = 3;
            break;
         case 1:
            key = 116;
            break;
         case 2:
            key = 20;
            break;
         case 3:
            key = 57;
            break;
         default:
            key = 127;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < chars.length);
      return new String(chars).intern();
   }
}
