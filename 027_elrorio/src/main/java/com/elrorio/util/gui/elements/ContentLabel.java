package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.JLabel;

public class ContentLabel extends JLabel
{
  private static final String tagStrings[] = new String[] {
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
  };

  public ContentLabel() {}

  public ContentLabel(String heading, String boldText)
  {
    setText(heading, boldText);
  }

  public void setText(String heading, String boldText)
  {
    Assert.notNull(heading);
    Assert.notNull(boldText);
    super.setText(tagStrings[2] +
      heading + tagStrings[1] +
      boldText + tagStrings[0]);
  }

  private static char[] decodeChars(String s)
  {
    char cs[] = s.toCharArray();
    if (cs.length < 2)
    {
      cs[0] = (char)(cs[0] ^ 0x73);
    }
    return cs;
  }

  private static String decodeString(char cs[])
  {
    for (int i = 0, n = cs.length; i < n; i++)
    {
      switch (i % 5)
      {
        case 0: cs[i] = (char)(cs[i] ^ 41); break;
        case 1: cs[i] = (char)(cs[i] ^ 26); break;
        case 2: cs[i] = (char)(cs[i] ^ 25); break;
        case 3: cs[i] = (char)(cs[i] ^ 17); break;
        default: cs[i] = (char)(cs[i] ^ 115); break;
      }
    }
    return new String(cs).intern();
  }
}
