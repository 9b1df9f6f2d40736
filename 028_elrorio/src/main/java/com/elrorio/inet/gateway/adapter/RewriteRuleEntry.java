package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Checks;
import com.elrorio.util.Internal;

@Internal
public class RewriteRuleEntry {

   private String ruleName;
   private boolean enabled;

   public RewriteRuleEntry(String ruleName, boolean enabled) {
      Checks.notNull((Object) ruleName);

      this.ruleName = ruleName;
      this.enabled = enabled;
   }

   public RewriteRuleEntry() {

   }

   public String getRuleName() {
      return ruleName;
   }

   public void setRuleName(String ruleName) {
      Checks.notNull((Object) ruleName);

      this.ruleName = ruleName;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public String toString() {
      StringBuilder stringBuilder;
      stringBuilder = new StringBuilder();
      stringBuilder.append(labels[0]);
      stringBuilder.append(ruleName);
      stringBuilder.append('\'');
      stringBuilder.append(labels[1]);
      stringBuilder.append(enabled);
      stringBuilder.append('}');
      return stringBuilder.toString();
   }

   private static final String[] labels;

   // decodes the encoded labels, chunk by chunk
   static {
      String[] localLabels = new String[2];
      int labelIndex = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u001c';
      int offset = -1;

      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int keyChar;
            switch (index % 7) {
               case 0:
                  keyChar = 7;
                  break;
               case 1:
                  keyChar = 105;
                  break;
               case 2:
                  keyChar = 105;
                  break;
               case 3:
                  keyChar = 23;
                  break;
               case 4:
                  keyChar = 80;
                  break;
               case 5:
                  keyChar = 24;
                  break;
               default:
                  keyChar = 58;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (127 ^ keyChar));
            index++;
         } while (index < chars.length);

         localLabels[labelIndex++] = new String(chars).intern();

         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         break;
      }
      labels = localLabels;
   }

}
