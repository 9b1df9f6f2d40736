package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RulesTabPage extends TabbedPage {

    private static final Icon defaultIcon = new ImageIcon(RulesTabPage.class.getResource(decodeString(toXorChars(""))), "");
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars(""))};
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		chars[0] = (char) (chars[0] ^ 67);
    	}
    	return chars;
    }
    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] src) {
    	char[] tgt = src;
    	for (int i = 0, i_0_ = tgt.length; i < i_0_; i++) {
    		switch (i % 5) {
    		case 0:
    			tgt[i] = (char) (tgt[i] ^ 106);
    			break;
    		case 1:
    			tgt[i] = (char) (tgt[i] ^ 37);
    			break;
    		case 2:
    			tgt[i] = (char) (tgt[i] ^ 84);
    			break;
    		case 3:
    			tgt[i] = (char) (tgt[i] ^ 121);
    			break;
    		default:
    			tgt[i] = (char) (tgt[i] ^ 67);
    		}
    	}
    	return new String(tgt).intern();
    }


    public RulesTabPage(TabItem... tabs) {
        super(defaultIcon);
        initialize();
        addItems(tabs);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

}
