/*
 * A dialog of fixed 400 by 400 size that shows a GroupAccountsWizardPanel filled with the free and
 * the group accounts, with the group name put into the title. Both getters pass through the
 * panel's sets as the user left them, for reading after the dialog closes.
 */
package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.util.Set;

final class GroupAccountsDialog extends StandardDialog {

  private static final String TITLE = "title.group_accounts";
  private static final Dimension SIZE = new Dimension(400, 400);

  private final GroupAccountsWizardPanel panel;

  public GroupAccountsDialog(EventContext context, Group group, Account[] free, Account[] selected) {
    super(null, new StringResource(context, TITLE).toString(group.getName()), new GroupAccountsWizardPanel(context),
        context);
    // content is the panel handed to the superclass constructor, so this cast gets it back without
    // keeping a second reference before super runs.
    panel = (GroupAccountsWizardPanel)content;
    panel.setFreeAccounts(free);
    panel.setGroupAccounts(selected);
    packed = false;
    setSize(SIZE);
  }

  public Set getFreeAccounts() {
    return panel.getFreeAccounts();
  }

  public Set getGroupAccounts() {
    return panel.getGroupAccounts();
  }

}
