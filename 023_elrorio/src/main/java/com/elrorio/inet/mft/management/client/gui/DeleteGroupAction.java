package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class DeleteGroupAction extends ContextAction {

  private static final String nameKey =
          decodeString(decodeChars(""));

  private static final String descriptionKey =
          decodeString(decodeChars(""));

  private final static String confirmTitleKey =
      decodeString(decodeChars(""));

  private final static String confirmMessageKey =
      decodeString(decodeChars(""));

  private final JTable table;
  private final GroupTableModel groupModel;
  private final String serviceName;

  public DeleteGroupAction(EventContext context,
    String serviceName, JTable table, GroupTableModel groupModel)
  {
    super(context, nameKey, descriptionKey);

    Assert.notNull(table);
    this.table = table;

    Assert.notNull(groupModel);
    this.groupModel = groupModel;

    Assert.notNull(serviceName);
    this.serviceName = serviceName;
  }

  public void actionPerformed(ActionEvent e) {

    int selectedIndex = table.getSelectedRow();
    if (selectedIndex == -1) {
      return;
    }

    int actualIndex = ((TableSorter) table.getModel()).modelIndex(selectedIndex);

    List groupList = new ArrayList(Arrays.asList(groupModel.getGroups()));
    Group group = (Group) groupList.remove(actualIndex);

    if (!confirmDelete(group)) {
      return;
    }

    try {
      new DeleteGroupTask(context, serviceName,
                             group.getName()).run();
      groupModel.setGroups((Group[])groupList.toArray(new Group[groupList.size()]));

      AccountsEvent accountsEvent = new AccountsEvent(context, serviceName);
      Account[] accounts = accountsEvent.dispatch().getAccounts();

      for (int accountIndex=0; accountIndex<accounts.length; accountIndex++) {
        Account account = accounts[accountIndex];
        if (group.getName().equals(account.getGroupName())) {
          account.setGroupName(null);
        }
      }
    }
    catch (Throwable t) {
      new ErrorEvent(context, t, true).fire();
    }
  }

  private boolean confirmDelete(Group group) {
    return new Confirmation(
      context, confirmTitleKey, confirmMessageKey).show(group.getName());
  }

  // Decodes an obfuscated string constant.
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x48;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 74;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 19;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 72;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
