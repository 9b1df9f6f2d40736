package com.elrorio.inet;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

@ApiMarker
public class AdministratorData
{
   public String name;
   public String username;
   public String password;
   public String email;
   public boolean managementAllowed;
   public boolean enabled;
   public int version;

   public AdministratorData(String name, String username, String password, String email, boolean managementAllowed, boolean enabled, int version)
   {
      Parameters.assertNotNull(name);
      this.name = name;
      Parameters.assertNotNull(username);
      this.username = username;
      this.password = password;
      Parameters.assertNotNull(email);
      this.email = email;
      this.managementAllowed = managementAllowed;
      this.enabled = enabled;
      this.version = version;
   }

   public AdministratorData()
   {
   }

   public String toString()
   {
      int current = AdministratorSummary.getDepth();
      String s = strings[1] + name + '\'' +
             strings[0] + username + '\'' +
             strings[3] + email + '\'' +
             strings[2] + managementAllowed +
             strings[5] + enabled +
             strings[4] + version +
             '}';
      if (current != 0) Parameters.setDepth(Parameters.getDepthCode() + 1);
      return s;
   }
   private static final String[] strings;
   static {
      String[] a = new String[6];
      int a0 = 0;
      a0 = unpack(a, a0, "", '\f', 36);
      unpack(a, a0, "", '\n', 83);
      strings = a;
   }

   // decodes length-prefixed chunks of the packed string into out, starting at count
   private static int unpack(String[] out, int count, String packed, int chunkLen, int key)
   {
      int pos = 0;
      while (true) {
         char[] buf = packed.substring(pos, pos + chunkLen).toCharArray();
         for (int idx = 0; idx < buf.length; idx++) {
            char c;
            switch (idx % 7) {
            case 0:
               c = 'V';
               break;
            case 1:
               c = 'd';
               break;
            case 2:
               c = '@';
               break;
            case 3:
               c = '_';
               break;
            case 4:
               c = '\t';
               break;
            case 5:
               c = '\u0005';
               break;
            default:
               c = ';';
            }
            buf[idx] ^= key ^ c;
         }
         out[count++] = new String(buf).intern();
         pos += chunkLen;
         if (pos >= packed.length()) {
            return count;
         }
         chunkLen = packed.charAt(pos);
         pos++;
      }
   }
}
