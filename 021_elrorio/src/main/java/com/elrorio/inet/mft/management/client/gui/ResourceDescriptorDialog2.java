package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceDescriptorDialog2 extends StandardDialog {
   public ResourceDescriptorDialog2(EventContext context) {
      super(null, new StringResource(context, dialogTitle).toString(), new ResourceDescriptorEditor(context, true), context);
      packed = false;
      setSize(470, 650);
   }

   public ResourceDescriptor getResourceDescriptor() {
      return ((ResourceDescriptorEditor) getContent()).getResource();
   }

   private static final String dialogTitle = decodeString(encodeChars(""));
   private static char[] encodeChars(String s) {
      String str=s;
      char[] chars=str.toCharArray();
      if (chars.length<2) {
        chars[0]^=22;
      }

      return chars;
    }
private static String decodeString(char[] cipher) {
      int length=cipher.length;
      char[] plain = cipher;
            for (int i=0; (length=length)>i; i++) {
          char[] chars=plain;
          int i2=i;
          char decrypted=chars[i2];
          
          int secretKey;
          switch (i%5) {
          case 0:
            secretKey=72;
            break;
          case 1:
            secretKey=118;
            break;
          case 2:
            secretKey=72;
            break;
          case 3:
            secretKey=77;
            break;
          default:
            secretKey=22;
            break;
          }
            
          chars[i2]=(char)(decrypted^secretKey);
      }
    
    return new String(plain).intern();
 }
}
