package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.GetAccessRulesListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetAccessRulesTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class LoadRulesAction extends ContextAction implements GetAccessRulesListener
{
  private final IPAccessRulesPanel panel;
  private final GetAccessRulesTask operation;
  private static final String tooltip;
  private static final String name;

  static
  {
    tooltip = decryptString(toCharBuffer(""));
    name = decryptString(toCharBuffer(""));
  }

  public LoadRulesAction(EventContext context, IPAccessRulesPanel panel)
  {
    super(context, name, tooltip);
    Assert.notNull(panel);
    this.panel = panel;
    operation = new GetAccessRulesTask(new BusyDialog(Registry.getFrame()), new ManagerErrorDialog(Registry.getFrame()));
  }

  public void actionPerformed(ActionEvent e)
  {
    operation.launch(this, panel.getDomainName());
  }

  public void applyRules(GetAccessRulesTask task, IPAccessRule[] rules)
  {
    panel.setRules(rules);
  }

  public void operationCancelled(GetAccessRulesTask task)
  {
  }




private static char[] toCharBuffer(String string)
{
    char[] chars = string.toCharArray();
if (chars.length < 2)
    {
        chars[0] ^= 0x41;
	}
    return chars;
}




// Decodes a string constant with a repeating five-value XOR key.
private static String decryptString(char[] chars)
{

    int lim = chars.length;
    for(int i = 0; i < lim; i++)
	{

        int chiper =
            i % 5 == 0 ? 54 :
            i % 5 == 1 ? 38 :
            i % 5 == 2 ? 18 :
            i % 5 == 3 ? 44 : 65;

        int plaintext = chars[i];
        plaintext ^= chiper;
        chars[i] = (char) plaintext;
	}
    return new String(chars).intern();
}
}
