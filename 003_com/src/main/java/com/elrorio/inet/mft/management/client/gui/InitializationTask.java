/*
 * Runs the initialization operation as a labelled background task and turns a failed outcome into
 * a Throwable for the caller. The constructor pairs an InitializationOperation with a label looked
 * up through StringResource, and execute starts the task and then asserts that it succeeded. The
 * label's resource name is built once at class load by passing a fixed char array through
 * toXorChars and decode.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.InitializationOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class InitializationTask extends BackgroundTask2 {
   private static final String resourceName = decode(toXorChars(""));

   public InitializationTask(EventContext context) {
      super(context, (new StringResource(context, resourceName)).toString(), (new InitializationOperation(context)));
   }

   public void execute() throws Throwable {
      this.start();
      this.assertSuccess();
   }

   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 102);
      }

      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      char[] buffer = chars;
      int length = chars.length;

      // Each char is XORed with a key picked by its position modulo 5, and the array is changed in
      // place; for example index 7 gives 7 % 5 = 2, so key 50.
      for(int index = 0; length > index; ++index) {
         char c = buffer[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 66;
            break;
         case 1:
            key = 8;
            break;
         case 2:
            key = 50;
            break;
         case 3:
            key = 45;
            break;
         default:
            key = 102;
         }

         buffer[index] = (char)(c ^ key);
      }

      // Interning returns the pooled instance, so equal names built here share one String.
      return (new String(buffer)).intern();
   }
}
