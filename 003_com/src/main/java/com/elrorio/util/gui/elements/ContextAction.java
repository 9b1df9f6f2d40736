package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public abstract class ContextAction extends AbstractAction {
	protected final EventContext context;

	private static final String[] keys = new String[] {
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars(""))
	};

	protected ContextAction(EventContext context, String nameKey, String mnemonicKey) {
		Assert.notNull(context);
		this.context = context;
		putValue(keys[1], new StringResource(this.context, nameKey).toString());
		putValue(keys[2], new Integer(new StringResource(this.context, mnemonicKey).toString().charAt(0)));
	}

	protected void setAccelerator(int keyCode, int modifiers) {
		putValue(keys[0], KeyStroke.getKeyStroke(keyCode, modifiers));
	}

	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 27;
        return chars;
    }

	private static String decode(char[] chars) {
		for (int n = 0, length = chars.length; n < length; n++) {
			char cc = chars[n];
			 switch (n % 5) {
				 case 0: cc ^= ';'; break;
				 case 1: cc ^= 'o'; break;
				 case 2: cc ^= 'w'; break;
				 case 3: cc ^= ' ';  break;
				 default: cc ^= 27; 
			 }
			 chars[n] = cc;
		 }
		 return new String(chars).intern();
	 }

	public static int flag;
}
