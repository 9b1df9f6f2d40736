package com.elrorio.ftpapplet;

import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class GroupRadioButton extends JRadioButton
										   implements Action
{

	private AppContext context;
	
	private static final String caption = decode (toChars (""));
	
	public GroupRadioButton(ItemListener l, AppContext context, ButtonGroup bg)
	{
		super (caption, true);
		this.context = context;
		addItemListener(l);
		context.setPendingObject (this);
		context.setButtonGroup (bg);
		setBackground (context.getStatusColor());
		setForeground (context.getDirectoryColor());
	}

	@Override
	public void notifySelected()
	{
		context.suspendTransfer();
	}

	private static char[] toChars (String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x41;
		}
		return chars;
	}

	private static String decode (char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 26; break;
				case 1: key = 111; break;
				case 2: key = 40; break;
				case 3: key = 98; break;
				default: key = 65; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String (chars).intern();
	}
}
