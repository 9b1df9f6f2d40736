package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class DeleteFileAction
      extends AbstractAction {

   private static final String DESCRIPTION = xorToString(toXorChars(""));
   private static final String[] MESSAGES = new String[] { xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")) };
   private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()), LOG_ACTION_DESCRIPTOR };

   private String
   file;

   public PropertyDescriptor[] getPropertyDescriptors() {
      return DESCRIPTORS;
   }

   public String getDescription() {
      return DESCRIPTION;
   }

   public String getFile() {
      return file;
   }

   public void setFile(String file) {
      Assert.isValidString(file);
      this.file = file;
   }

   @Override
   protected void execute()
         throws Exception {
      File file = new File(this.file);
      if (!file.delete()) {
         throw new IOException(MESSAGES[1] + file
                                     .getAbsolutePath());
      }
      resultMessage = MESSAGES[0] + file.getAbsolutePath() + MESSAGES[2];
   }

   // Prepares an encoded string constant for decoding.
   private static char[] toXorChars(String input) {
      char[] c = input.toCharArray();
      if (c.length < 2)
         c[0] ^= 117;
      return c;
   }

   // Decodes a string constant with a repeating five-value XOR key.
   private static String xorToString(char[] input) {
      for (int i = 0; i < input.length; i++)
         input[i] = (char) (input[i] ^ (switch (i % 5) {
            case 0 -> 19;
            case 1 -> 122;
            case 2 -> 125;
            case 3 -> 126;
            default -> 117;
         } ));
      return new String(input).intern();
   }
}
