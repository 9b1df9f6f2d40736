package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class UiConfigurationMenuItem extends TabbedPage {

    private static final String[] labels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static final Icon icon12 = new ImageIcon(UiConfigurationMenuItem.class.getResource(xorDecode(toXorChars(""))), "");

    public UiConfigurationMenuItem(TabItem... items) {
        super(icon12);
        initialize();
        addItems(items);
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getText() {
        return resources.getString(labels[0]);
    }

    private static char[] toXorChars(String a) {
      char[] result = a.toCharArray();
      if (result.length < 2) {
         result[0] ^= (char) 112;
      }
      return result;
   }
   
   private static String xorDecode(char[] a) {
      for (int i = 0, l = a.length; i < l; ++i) {
         a[i] ^= (char) (i % 5 == 0 ? 24
                    : i % 5 == 1 ? 125
                    : i % 5 == 2 ? 48
                    : i % 5 == 3 ? 62
                    : 112);
      }
      return new String(a).intern();
   }

}
