package com.elrorio.inet.imap;

import com.elrorio.inet.MimeMessage;

import java.io.Serializable;

public class ProxyConfig implements Serializable {

   private static final String[] messages = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
   };

   private MimeMessage source;
   private int flags;
   private String spec = null;

   
   public ProxyConfig(MimeMessage source, int flags, String spec) {
      this.source = source;
      this.flags = flags;
      
      if (spec != null) {
         this.spec = spec.toLowerCase();
      }
   }
   
   
   public boolean isPassiveMode() {
      return containsSpec(messages[2]);
   }

   public boolean isBinaryMode() {
      return containsSpec(messages[0]);
   }

   public boolean isSecureMode() {
      return containsSpec(messages[3]);
   }
   
   public boolean isTextMode() {
      return containsSpec(messages[1]);
   }
   
   public boolean isSslMode() {
      return containsSpec(messages[4]);
   }
   
   
   public MimeMessage getSource() {
      return source;
   }
   
   public int getFlags() {
      return flags;
   }
   
   private boolean containsSpec(String spec) {
      if (this.spec == null) {
         return false;
      }
      
      return (this.spec.indexOf(spec) != -1);
   }
   
   
   private static char[] decodeChars(String s) {
	      char[] chars = s.toCharArray();
	      if (chars.length < 2) {
	         chars[0] ^= 0x6E;
	      }
	      return chars;
	   }
	   
	   private static String decodeString(char[] chars) {
	      
	      for (int i = 0, length = chars.length; i < length; ++i) {
	         switch(i % 5) {
	            case 0: chars[i] ^= 0x27; break;
	            case 1: chars[i] ^= 0x67; break;
	            case 2: chars[i] ^= 0x3D; break;
	            case 3: chars[i] ^= 0x32; break;
	            default: chars[i] ^= 0x6E;
	         }
	      }
	      
	      return (new String(chars)).intern();
	   }

}
