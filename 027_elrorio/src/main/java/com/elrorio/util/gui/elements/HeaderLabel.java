package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import java.awt.Font;

import javax.swing.JLabel;

public class HeaderLabel extends JLabel
{
  private final int size;
  private static final String sizeMessage = decodeString(decodeChars(""));
  public HeaderLabel(int size)
  {
	  Assert.greaterOrEqual(size, 0L, sizeMessage);
	  
	  this.size = size;
    updateFont();
  }
  
  public HeaderLabel(int size, String text)
  {
  	this(size);
    setText(text);
  }

  private void updateFont()
  {
    Font f = getFont();
    setFont(new Font(f.getName(), Font.BOLD, f.getSize() + size));
  }

	private static char[] decodeChars(String s)
	{
		char dc[] = s.toCharArray();
		if (dc.length < 2)
		{
			dc[0] = (char)(dc[0] ^ 0x31);
		}
		return dc;
	}

	private static String decodeString(char dc[])
	{
		for (int i = 0, n = dc.length; i < n; i++)
		{
			switch (i % 5)
			{
				case 0: dc[i] = (char)(dc[i] ^ 3); break;
				case 1: dc[i] = (char)(dc[i] ^ 120); break;
				case 2: dc[i] = (char)(dc[i] ^ 47); break;
				case 3: dc[i] = (char)(dc[i] ^ 84); break;
				default: dc[i] = (char)(dc[i] ^ 49); break;
			}
		}
		return new String(dc).intern();
	}
}
