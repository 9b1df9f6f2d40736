package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

final class HelpAction
  extends ContextAction
{
  private static final String name = decode(toCharArray(""));
  private static final String description = decode(toCharArray(""));

  private static final String helpSetName = decode(toCharArray(""));
  private static final String errorTitle = decode(toCharArray(""));
  private static final String errorMessage = decode(toCharArray(""));

  public HelpAction(EventContext context)
  {
    super(context, name, description);
    setAccelerator(112, 0);
  }

  public void actionPerformed(ActionEvent e)
  {
    try {
      ClassLoader cl = HelpAction.class.getClassLoader();
      URL helpUrl = HelpSet.findHelpSet(cl, helpSetName);
      HelpSet hs = new HelpSet(cl, helpUrl);
      HelpBroker helpBroker = hs.createHelpBroker();
      helpBroker.setDisplayed(true);
    }
    catch (Exception ex) {
      showError();
    }
  }

  private void showError() {
    new Notification(context, errorTitle, errorMessage).show();
  }

  private static char[] toCharArray(String str)
  {
    char[] result = str.toCharArray();
    if (result.length < 2) {
      result[0] = (char)(result[0] ^ 0x69);
    }
    return result;
  }

  private static String decode(char[] arr) {
    int length = arr.length; for (int rowId = 0; length > rowId; rowId++) {
      char[] chars = arr; int i = rowId; char current = chars[i]; int key = -1; switch (rowId % 5) { case 0:
        key = 65; break;
      case 1:
        key = 64; break;
      case 2:
        key = 116; break;
      case 3:
        key = 24; break;
      default:
        key = 105;
      }
      chars[i] = (char)(current ^ key);
    }
    return new String(arr).intern();
  }
}
