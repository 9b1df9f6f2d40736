package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public abstract class ContextAction extends AbstractAction
{
  protected final EventContext context;

  public static boolean strictMode;

  private static final String actionStrings[] = new String[] {
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
  };

  protected ContextAction(EventContext context, String nameKey, String mnemonicKey)
  {
    Assert.notNull(context);
		this.context = context;
		putValue(actionStrings[2], new StringResource(this.context, nameKey).toString());
    int mnemonic = new StringResource(this.context, mnemonicKey).toString().charAt(0);
    putValue(actionStrings[1], new Integer(mnemonic));
  }

  protected void setAccelerator(int key, int modifier)
  {
    putValue(actionStrings[0], KeyStroke.getKeyStroke(key, modifier));
  }

  private static char[] decodeChars(String s)
  {
    char dc[] = s.toCharArray();
    if (dc.length < 2)
    {
      dc[0] = (char)(dc[0] ^ 0x50);
    }
    return dc;
  }

  private static String decodeString(char dc[])
  {
    for (int i = 0, n = dc.length; i < n; i++)
    {
      switch (i % 5)
      {
        case 0: dc[i] = (char)(dc[i] ^ 22); break;
        case 1: dc[i] = (char)(dc[i] ^ 9); break;
        case 2: dc[i] = (char)(dc[i] ^ 28); break;
        case 3: dc[i] = (char)(dc[i] ^ 87); break;
        default: dc[i] = (char)(dc[i] ^ 80); break;
      }
    }
    return new String(dc).intern();
  }
}
