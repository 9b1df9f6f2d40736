package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class ApplyChangesAction extends ContextAction {

    private static final String name = 
		decode(decodeChars("")),
		tooltip =
		decode(decodeChars(""));
    private ExpressionEditor target;

    public ApplyChangesAction(EventContext context, ExpressionEditor targetEditor) {
        super(context, name, tooltip);
        Assert.notNull(targetEditor);
        target = targetEditor;
    }

    public void actionPerformed(ActionEvent e) {
        target.applyToSelected();
    }

	private static char[] decodeChars(String cyphertext) {
		char[] text = cyphertext.toCharArray();
		if (text.length < 2) { text[0] ^= 41; }
		return text;
	}
	
	private static String decode(char[] chars) {
		int key = 0;
		char[] cyphertext = chars;
		for ( int i = 0, length = cyphertext.length ; i < length ; ++i ) {
			switch ( i % 5 ) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 41;
				break;
			}
			cyphertext[i] = (char)(cyphertext[i] ^ key);
		}
		return new String(cyphertext).intern();
	}

}
