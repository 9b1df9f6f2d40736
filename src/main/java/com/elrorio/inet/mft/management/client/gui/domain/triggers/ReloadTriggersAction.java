package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ReloadTriggersAction extends ContextAction {


    private final TriggersPanel panel;
    
    private static final String [] strings = {
    		decryptString(toCharBuffer("")),
    		decryptString(toCharBuffer(""))};

    public ReloadTriggersAction(EventContext theContext, TriggersPanel thePanel) {
        super(theContext, strings[1], strings[0]);
        Assert.notNull(thePanel);
        this.panel = thePanel;
    }

    public void actionPerformed(ActionEvent theEvent) {
        this.panel.restoreTriggers();
        
    }

    
    private static java.lang.String decryptString(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char ch = chars[i];
			int str;
			switch (i % 5)
			{
			case 0:
				str = 'n';
			break;
			case 1:
				str = '?';
			break;
			case 2:
				str = '5';
			break;
			case 3:
				str = 'u';
			break;
			default:
				str = 'e';
			break;
			}
			chars[i] = (char)(ch ^ str);
		}

		return (new String(chars)).intern();
	}
   
    
    private static char[] toCharBuffer(java.lang.String str)
	{
		char[] chars = str.toCharArray();

		if (chars.length < 2)
		{
			chars[0] = (char)(chars[0] ^ 101);
		}

		return chars;

	}

}
