package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.util.Locale;

public final class LocaleSelectionDialog
	extends StandardDialog {

   private static final String dialogTitle = decode(decodeChars(""));
   private static final Dimension dialogSize = new Dimension(350, 240);

   private final LocaleSelectionPanel localePanel;

	public LocaleSelectionDialog(EventContext context, Locale[] availableLocales) {
	   super(null, new StringResource(context, dialogTitle).toString(),
         new LocaleSelectionPanel(context, availableLocales), context);
      localePanel = (LocaleSelectionPanel) getContent();
      setSize(dialogSize);
	}

	public Locale getSelectedLocale() {
		return localePanel.getSelectedLocale();
	}

   /**
    * Applies an extra XOR to the first character of strings shorter than two characters.
    */
   private static char[] decodeChars(String s) {
       char[] cc = s.toCharArray();
       if (cc.length < 2) cc[0] ^= 0x54;
       return cc;
   }

   /**
    * XORs each character with a repeating five-value key and returns the interned result.
    **/
   private static String decode(char[] cc) {
      for (int i = 0, l = cc.length; i < l; i++) {
         int _i = i;

         char c = cc[_i];

         switch (i % 5) {
            case 0: c ^= 0x76; break;
            case 1: c ^= 0x2e; break;
            case 2: c ^= 0x1d; break;
            case 3: c ^= 0x2d; break;
            default: c ^= 0x54; break;
         }

         cc[_i] = c;
      }
      return new String(cc).intern();
   }

}
