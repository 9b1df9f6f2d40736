package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.util.Set;

final class GroupAccountsDialog
  extends StandardDialog
{
  private static final String title = decodeString(stringToChars(""));
  private final AccountTransferPanel accountsPanel;
  private static final Dimension size = new Dimension(400, 400);

  public GroupAccountsDialog(EventContext context, Group group, Account[] members, Account[] nonMembers)
  {
    super(null, new StringResource(context, title).toString(group.getName()), new AccountTransferPanel(context), context);
    accountsPanel = ((AccountTransferPanel)content);
    accountsPanel.setLeftAccounts(members);
    accountsPanel.setRightAccounts(nonMembers);
    packed = false;
    setSize(size);
  }

  public Set getMembers()
  {
    return accountsPanel.getLeftSet();
  }

  public Set getNonMembers() {
    return accountsPanel.getRightSet();
  }

  private static char[] stringToChars(String str)
  {
    char[] result = str.toCharArray();
    if (result.length < 2) {
      result[0] = (char)(result[0] ^ 0x8);
    }
    return result;
  }

  private static String decodeString(char[] chars) {
    for (int length = chars.length; length > 0; )
    {
      char alias[] = chars;

      length--; char sequence = alias[length];
      int line = -1;
      switch (length % 5) {
      case 0:
        line = 96;
        break;

      case 1:
        line = 30;
        break;

      case 2:
        line = 67;
        break;

      case 3:
        line = 101;
        break;

      default:
        line = 8;
      }
      alias[length] = (char)(sequence ^ line);
    }
    return new String(chars).intern();
  }
}
