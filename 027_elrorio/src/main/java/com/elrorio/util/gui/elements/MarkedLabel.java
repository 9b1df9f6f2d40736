package com.elrorio.util.gui.elements;

import com.elrorio.util.gui.tools.UITools;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.View;

public class MarkedLabel extends JLabel
{
	private static final String MARK = "";

	public static boolean markEnabled;
  private static final String markupStrings[] = new String[] {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };

  public MarkedLabel() {}

	public MarkedLabel(String text)
	{
		super(text);
		UITools.fixComponentSize(this);
	}

  @Override
  public void setText(String text)
	{
		StringBuilder sb = new StringBuilder(markupStrings[1]);
		if (isEnabled())
		{
			sb.append(text).append(markupStrings[3]);
			if (!ContextAction.strictMode)
			{
				sb.append(MARK).append(markupStrings[0]);
				super.setText(sb.toString());
				return;
			}
		}
		Color c = getBackground().darker();
		String htmlColor = MARK +
		  Integer.toHexString(c.getRed()) + Integer.toHexString(c.getGreen()) + Integer.toHexString(c.getBlue())
		  + MARK;
		sb.append(markupStrings[2]).append(htmlColor).append(MARK).append(text);
		sb.append(MARK).append(markupStrings[0]);
		super.setText(sb.toString());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		boolean olde = isEnabled();
		super.setEnabled(enabled);
		if (olde != enabled)
		{
			try
			{
				Document doc = ((View)getClientProperty(markupStrings[4])).getDocument();
				String origText = doc.getText(0, doc.getLength());
				setText(origText.replace(MARK, ""));
			}
			catch (BadLocationException e) {} // ignore this error
		}
	}

  private static char[] decodeChars(String s)
  {
    char dc[] = s.toCharArray();
    if (dc.length < 2)
    {
      dc[0] = (char)(dc[0] ^ 0x65);
    }
    return dc;
  }

  private static String decodeString(char dc[])
  {
    for (int i = 0, n = dc.length; i < n; i++)
    {
      switch (i % 5)
      {
        case 0: dc[i] = (char)(dc[i] ^ 121); break;
        case 1: dc[i] = (char)(dc[i] ^ 9); break;
        case 2: dc[i] = (char)(dc[i] ^ 81); break;
        case 3: dc[i] = (char)(dc[i] ^ 1); break;
        default: dc[i] = (char)(dc[i] ^ 101); break;
      }
    }
    return new String(dc).intern();
  }
}
