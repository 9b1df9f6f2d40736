package com.elrorio.inet.lb.subsystems.access;

import com.elrorio.inet.loadbalancer.InetAddressMask;
import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;

import java.net.InetAddress;

public final class WildcardAddressMask implements InetAddressMask {

   private Wildcard mask;
   private boolean allowed;
   private String description;

   public WildcardAddressMask(String mask, boolean allowed, String description) {
      setMask(mask);
      setDescription(description);
      setAllowed(allowed);
   }

   public WildcardAddressMask() {
      this(ANY_HOST_MASK_V4, true, strings[0]);
   }


   public String getMask() {
      return mask.getWildcard();
   }

   public void setMask(String mask) {
      this.mask = new Wildcard(mask);
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      Assert.notNull(description);
      this.description = description;
   }

   public boolean isAllowed() {
      return allowed;
   }

   public void setAllowed(boolean allowed) {
      this.allowed = allowed;
   }

   public boolean matches(InetAddress ipAddr) {
      return mask.matches(ipAddr.getHostAddress());
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj == null || !getClass().equals(obj.getClass())) {
         return false;
      }

      WildcardAddressMask cast = (WildcardAddressMask) obj;
      return mask.equals(cast.mask);
   }

   @Override
   public int hashCode() {
      return mask.hashCode();
   }

   @Override
   public String toString() {
   return mask + strings[2] + allowed + strings[1] + description;}

   private static char[] toXorChars(String values) {
      char[] chars = values.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 113;
      }
      return chars;
   }

   private static String decodeXor(char[] chars) {
      int len = chars.length;
      for (int i = 0; i < len; i++) {
         int c;
         switch (i % 5) {
            case 0:
               c = 62;
               break;
            case 1:
               c = 107;
               break;
            case 2:
               c = 65;
               break;
            case 3:
               c = 63;
               break;
            default:
               c = 113;
         }
         chars[i] ^= c;
      }
      return new String(chars).intern();
   }

   public static final String ANY_HOST_MASK_V4 = decodeXor(toXorChars(""));
   public static final String ANY_HOST_MASK_V6 = decodeXor(toXorChars(""));
   private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
}
