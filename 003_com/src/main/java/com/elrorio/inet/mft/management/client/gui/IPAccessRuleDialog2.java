package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class IPAccessRuleDialog2 extends StandardDialog {

    private static final String title = decodeStrings(toKeyChars("")),
        editTitle = decodeStrings(toKeyChars(""));
    private final IPAccessRuleEditor editor;

    public IPAccessRuleDialog2(EventContext context) {
        super(null, new StringResource(context, title).toString(), new IPAccessRuleEditor(context), context);
        editor = (IPAccessRuleEditor)getContent();
    }

    public IPAccessRuleDialog2(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle(new StringResource(context, editTitle).toString());
        editor.setRule(rule);
    }

    public IPAccessRule getRule() {
        return editor.getRule();
    }

	private static char[] toKeyChars(String cyphertext) {
		char[] text = cyphertext.toCharArray();
		if (text.length < 2) { text[0] ^= 111; }
		return text;
	}
	
	private static String decodeStrings(char[] chars) {
		int key = 0;
		char[] cyphertext = chars;
		for ( int i = 0, length = cyphertext.length ; i < length ; ++i ) {
			switch ( i % 5 ) {
			case 0:
				key = 88;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 111;
				break;
			}
			cyphertext[i] = (char)(cyphertext[i] ^ key);
		}
		return new String(cyphertext).intern();
	}

}
