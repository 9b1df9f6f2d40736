package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

public class DomainItemPanel extends JPanel implements Identifiable, PopupMenuOwner, TreeItem {
   private final DomainView view;

   public DomainItemPanel(DomainView view) {
      this.view = view;
   }

   public String getId() {
      return view.uuid;
   }

   public void showMenu(Component component, int x, int y) {
   }

   public String getText() {
      return view.resources.getString(strings[0], view.name, view.resources.getString(strings[1] + view.state.name()));
   }

   public Icon getIcon() {
      return DomainView.domainIcon;
   }

   // string table
   private static final String[] strings = new String[]{
           decode(toChars("")),
           decode(toChars(""))
   };

   private static char[] toChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char) ((int) chars[0] ^ 0x50);
      }
      return chars;
   }

   private static String decode(char[] chars) {
      char[] cipher = chars;
      for (int i = 0, n = cipher.length; i < n; i++) {
         char c = chars[i];
         switch (i % 5) {
            case 0:
               c ^= 43;
               break;
            case 1:
               c ^= 2;
               break;
            case 2:
               c ^= 7;
               break;
            case 3:
               c ^= 79;
               break;
            default:
               c ^= 80;
               break;
         }
         chars[i] = c;
      }
      return new String(chars).intern();
   }
}
