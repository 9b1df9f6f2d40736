package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class RuleDialog extends StandardDialog
{
  private final static String addTitle;
  private final static String editTitle;

  static {
    addTitle = unmaskString(toMaskedChars(""));
    editTitle = unmaskString(toMaskedChars(""));
  }

  private final RulePanel panel;

  public RuleDialog(EventContext context)
  {
    super(Registry.getFrame(), new StringResource(context, addTitle).toString(), new RulePanel(context), context);
    panel = ((RulePanel)getContent());
  }

  public RuleDialog(EventContext context, IPAccessRule rule)
  {
    this(context);
    setTitle(new StringResource(context, editTitle).toString());
    panel.setRule(rule);
  }

  public IPAccessRule getRule()
  {
    return panel.readRule();
  }




private static char[] toMaskedChars(String string)
{
    char[] chars = string.toCharArray();
if (chars.length < 2)
    {
        chars[0] ^= 0x2F;
	}
    return chars;
}





// Decodes a string constant with a repeating five-value XOR key.
private static String unmaskString(char[] chars)
{

    int lim = chars.length;
    for(int i = 0; i < lim; i++)
	{

        int chiper =
            i % 5 == 0 ? 116 :
            i % 5 == 1 ? 36 :
            i % 5 == 2 ? 77 :
            i % 5 == 3 ? 3 : 47;

        int plaintext = chars[i];
        plaintext ^= chiper;
        chars[i] = (char) plaintext;
	}
    return new String(chars).intern();
}
}
