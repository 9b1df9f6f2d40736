package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.gui.common.ItemBase;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class IconTreeItem extends ItemBase implements TreeItem
{

    private static final Icon icon;
	private static final String titleKey = decodeString(decodeChars(""));
    
    public IconTreeItem(EventContext context)
    {
        super(context, titleKey);
    }

    public String getText()
    {
        return toString();
    }

    public Icon getIcon()
    {
        return icon;
    }
    
    static {
		icon = new ImageIcon(IconTreeItem.class.getResource(decodeString(decodeChars(""))), "");
	}
    
	// Decodes a string obfuscated with a repeating five-key XOR.
	private static String decodeString(char[] s) {
		for (int i = 0, n = s.length; i < n; i++)
			switch (i % 5) {
			case 0:
				s[i] = (char) (s[i] ^ 'y');
				break;
			case 1:
				s[i] = (char) (s[i] ^ '$');
				break;
			case 2:
				s[i] = (char) (s[i] ^ '\030');
				break;
			case 3:
				s[i] = (char) (s[i] ^ '\026');
				break;
			default:
				s[i] = (char) (s[i] ^ '\f');
			}
		
        return new String(s).intern();
	}	
	
	private static char[] decodeChars(String s) {
		char[] symbols = s.toCharArray();
		if (symbols.length < 2)
			symbols[0] = (char) ('\f' ^ symbols[0]);

		return symbols;
	}
	
}
