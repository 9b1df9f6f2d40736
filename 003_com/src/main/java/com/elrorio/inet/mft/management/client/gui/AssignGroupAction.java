package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;

final class AssignGroupAction extends ContextAction {

  private static final String nameKey;
  private static final String descriptionKey;

  static {
    String str0 = decodeString(decodeChars(""));
    nameKey = str0;
    String str1 = decodeString(decodeChars(""));
    descriptionKey = str1;
  }

  private final JTable table;
  private final GroupTableModel groupModel;
  private final String source;

  public AssignGroupAction(EventContext context, JTable table, String source, GroupTableModel groupModel) {
    super(context, nameKey, descriptionKey);
    Assert.notNull(table);
    this.table = table;
    Assert.notNull(groupModel);
    this.groupModel = groupModel;
    Assert.notNull(source);
    this.source = source;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    int row = table.getSelectedRow();
    if (row == -1) return;
    row = ((TableSorter) table.getModel()).modelIndex(row);
    Group g = (Group) new ArrayList<Group>(Arrays.asList(groupModel.getGroups())).get(row);
    Account[] accounts = new AccountsEvent(context, source).execute().getAccounts();

    GroupAssignDialog gad = new GroupAssignDialog(context, g, filterUngrouped(accounts), filterByGroup(g, accounts));
    if (showDialog(gad)) return;
    try {
      updateGroupName(null, gad.getUngroupedAccounts());
      updateGroupName(g.getName(), gad.getGroupAccounts());
    } catch (Throwable t) {
      new ErrorEvent(context, t, true).fire();
    }
  }

  private boolean showDialog(GroupAssignDialog gad) {
    gad.setVisible(true);
    gad.dispose();
    return gad.isCanceled();
  }

  // saves a copy with the new group name, then updates the local account too
  private void updateGroupName(String name, Set accounts) throws Throwable {
	int pp = AppPreferences.state;
    for (Iterator iterator = accounts.iterator(); iterator.hasNext(); ) {
      Account account = (Account) iterator.next();
      Account copy = new Account(account);
      copy.setGroupName(name);
      new AccountUpdateTask(context, source, copy).execute();
      account.setGroupName(name);
      if (pp != 0) break;
    }
  }

  private Account[] filterByGroup(Group group, Account[] accounts) {
	int pp = AppPreferences.state;
    List result = new ArrayList();
    for (int i = 0; i < accounts.length; i++) {
      Account account = accounts[i];
      if (group.getName().equals(account.getGroupName())) {
        result.add(account);
      }
      if (pp != 0) break;
    }
    return (Account[]) result.toArray(new Account[result.size()]);
  }

  private Account[] filterUngrouped(Account[] accounts) {
	int pp = AppPreferences.state;
    List result = new ArrayList();
    for (int i = 0; i < accounts.length; i++) {
      Account account = accounts[i];
      if (account.getGroupName() == null) {
        result.add(account);
      }
      if (pp != 0) break;
    }
    return (Account[]) result.toArray(new Account[result.size()]);
  }
  

  /**
   * First step of decoding an obfuscated string constant.
   */
  private static char[] decodeChars(String encodedString) {
    char[] chars = encodedString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x22;
    return chars;
  }
  

  /**
   * Decodes the characters with a repeating five-value XOR key.
   */
  private static String decodeString(char[] chars) {
	int i1 = 0;
	for (int i2 = 0, i0 = chars.length; i2 < i0; i2++) {
	  switch (i2%5) {
		case 0: i1 = 0x00000022; break;
		case 1: i1 = 0x00000067; break;
		case 2: i1 = 0x00000007; break;
		case 3: i1 = 0x00000020; break;
		default: i1 = 0x00000022;
	  }
	  chars[i2] = (char) (chars[i2] ^ i1);
	}
	return new String(chars).intern();
  }
}
