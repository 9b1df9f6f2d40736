package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ExecuteTaskAction extends ContextAction
{
    private final DomainPanel2 target;
    private static final String strings[] = {
        decode(toChars("")), decode(toChars(""))
    };

    public ExecuteTaskAction(EventContext context, DomainPanel2 target1)
    {
        super(context, strings[1], strings[0]);
        Assert.notNull(target1);
        target = target1;
    }

    public void actionPerformed(ActionEvent e)
    {
        java.lang.String domainName = target.getDomainName();
        try
        {
            (new DomainDescriptionTask(super.context, target.getDescription(), domainName)).execute();
            target.saveDescription();
        }
        catch (Throwable x)
        {
            (new ErrorEvent(super.context, x, true)).fire();
        }
    }

    private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x21;
		return chars;
	}

	private static java.lang.String decode(char chars[])
	{
		int len = chars.length;
		char out[] = chars;
		for(int i = 0; len > i; i++)
		{
			char c = out[i];
			switch(i % 5)
			{
			case 0: // '\0'
				c ^= 0x46;
				break;

			case 1: // '\001'
				c ^= 0x3e;
				break;

			case 2: // '\002'
				c ^= 0x3f;
				break;

			case 3: // '\003'
				c ^= 0x68;
				break;

			default:
				c ^= 0x21;
				break;
			}
			out[i] = c;
		}

		return (new String(out)).intern();
	}
}
