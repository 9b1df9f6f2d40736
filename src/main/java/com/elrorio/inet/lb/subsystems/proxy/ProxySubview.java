package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.lb.subsystems.gui.CompoundFrameSubview;
import com.elrorio.util.Resources;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ProxySubview extends CompoundFrameSubview {

	private static Icon icon;

    private static final String[] TITLES = { unscrambleToString(scrambleToChars("")),
                    unscrambleToString(scrambleToChars("")),
               unscrambleToString(scrambleToChars("")) };

	static {

		final String ICON = unscrambleToString(scrambleToChars(""));

        icon = new ImageIcon(ProxySubview.class
                .getResource(ICON), "");

	}

    public ProxySubview() {
        super(TITLES[0], new Resources(TITLES[2]), TITLES[1], icon);
    }

    private static char[] scrambleToChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)

        chars[0] = (char)(chars[0] ^ 'k');
        return chars;
    }
    
	private static String unscrambleToString(char[] chars) {

		for (int i = 0, sz = chars.length; i < sz; ++i) {
			chars[i] = (char) (chars[i] ^ (i % 5 < 1 ? '-' : i % 5 < 2 ? 'l'
					: i % 5 < 3 ? 'w' : i % 5 < 4 ? 'r' : 'k'));

		}

		return (new String(chars)).intern();
	}
}
