package com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice;

import com.elrorio.inet.mft.subsystems.gui.TabbedPage;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ServerManagementServiceMenu extends TabbedPage {

   private static final Icon icon10 = new ImageIcon(ServerManagementServiceMenu.class.getResource(
         decode(toChars(""))), "");

   public ServerManagementServiceMenu(TabItem... menuItems) {
      super(icon10);
      initialize();
      addItems(menuItems);
   }

   @Override
   public String getName() {
      return resourceKeys[1];
   }

   @Override
   public String getText() {
      return resources.getString(resourceKeys[0]);
   }

   private static final String[] resourceKeys = {decode(toChars("")),
         decode(toChars(""))};

   // Decodes the encoded string constants.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0xd;
      }
      return chars;
   }

   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 58;
            break;
         case 1:
            key = 92;
            break;
         case 2:
            key = 13;
            break;
         case 3:
            key = 107;
            break;
         default:
            key = 13;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
