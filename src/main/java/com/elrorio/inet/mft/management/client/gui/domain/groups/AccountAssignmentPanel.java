package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A <code>JPanel</code> subclass that manages the assignment of member accounts to a group.
 */
final class AccountAssignmentPanel extends JPanel {

    private final JPanel contentPanel = new GridBagPanel();

    private final Set<Account> leftAccounts;
    private final JList leftList;
    private final Set<Account> rightAccounts;
    private final JList rightList;
    private final Action addSelectedAction;
    private final Action addAllAction;
    private final Action removeSelectedAction;
    private final Action removeAllAction;

    private static final String leftListTitleResource;
    private static final String rightListTitleResource;
    private static final String addSelectedResource = xorDecode(toXorChars(""));
    private static final String addAllResource;
    private static final String removeSelectedResource = xorDecode(toXorChars(""));
    private static final String removeAllResource;

    /**
     * Creates a new <code>AccountAssignmentPanel</code> using the given values.
     *
     * @param context the <code>EventContext</code> used by this panel to resolve its string resources
     */
    public AccountAssignmentPanel(EventContext context) {
        super();
        boolean breakAfterFirst = GroupMembersDialog.breakAfterFirst;
        contentPanel.add(new JLabel(new StringResource(context, leftListTitleResource).toString()), leftTitleConstraints());
        contentPanel.add(new JLabel(), buttonTitleConstraints());
        contentPanel.add(new JLabel(new StringResource(context, rightListTitleResource).toString()), rightTitleConstraints());

        leftAccounts = CollectionTools.newSet();
        leftList = new JList();
        leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contentPanel.add(new JScrollPane(leftList), availableListConstraints());

        rightAccounts = CollectionTools.newSet();
        rightList = new JList();
        contentPanel.add(new JScrollPane(rightList), assignedListConstraints());

        GridBagPanel buttonPanel = new GridBagPanel();
        addSelectedAction = new MoveListItemsAction(new StringResource(context, addSelectedResource).toString(), leftAccounts, leftList, rightAccounts, rightList, false);
        addSelectedAction.setEnabled(false);
        JButton moveOne = new JButton(addSelectedAction);
        addAllAction = new MoveListItemsAction(new StringResource(context, addAllResource).toString(), leftAccounts, leftList, rightAccounts, rightList, true);
        JButton moveAll = new JButton(addAllAction);
        removeSelectedAction = new MoveListItemsAction(new StringResource(context, removeSelectedResource).toString(), rightAccounts, rightList, leftAccounts, leftList, false);
        removeSelectedAction.setEnabled(false);
        JButton moveOneBack = new JButton(removeSelectedAction);
        removeAllAction = new MoveListItemsAction(new StringResource(context, removeAllResource).toString(), rightAccounts, rightList, leftAccounts, leftList, true);
        JButton moveAllBack = new JButton(removeAllAction);
        UITools.makeSameWidth(moveOne, moveAll, moveOneBack, moveAllBack);
        buttonPanel.addLine(moveOne);
        buttonPanel.addLine(moveAll);
        buttonPanel.addLine(moveOneBack);
        buttonPanel.addLine(moveAllBack);
        contentPanel.add(buttonPanel, buttonConstraints());
        leftList.addListSelectionListener(new MemberListSelectionListener(this));
        rightList.addListSelectionListener(new AvailableListSelectionListener(this));
        layoutPanel();
        if (breakAfterFirst) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(contentPanel);
    }

    private GridBagConstraints availableListConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        return constraints;
    }

    private GridBagConstraints assignedListConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        return constraints;
    }

    private GridBagConstraints buttonConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    private GridBagConstraints leftTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    private GridBagConstraints rightTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    private GridBagConstraints buttonTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    /**
     * Sets the contents of the left list to <code>accounts</code>.
     *
     * @param accounts the list of <code>Account</code> objects to show in the left list
     * @throws NullPointerException if <code>accounts</code> is <code>null</code>
     */
    public void setLeftAccounts(List<Account> accounts) {
        leftAccounts.clear();
        leftList.setListData(accounts.toArray(new Account[accounts.size()]));
        addAllAction.setEnabled(!accounts.isEmpty());
    }

    /**
     * Returns a reference to the account collection associated with the left list.
     * @return the <code>Collection</code> associated with the left list
     */
    public Collection<Account> getLeftAccounts() {
        return leftAccounts;
    }

    /**
     * Returns a reference to the account collection associated with the right list.
     * @return the <code>Collection</code> associated with the right list
     */
    public Collection<Account> getRightAccounts() {
        return rightAccounts;
    }

    /**
     * Sets the contents of the right list to <code>accounts</code>.
     *
     * @param accounts the list of <code>Account</code> objects to show in the right list
     * @throws NullPointerException if <code>accounts</code> is <code>null</code>
     */
    public void setRightAccounts(List<Account> accounts) {
        rightAccounts.clear();
        rightList.setListData(accounts.toArray(new Account[accounts.size()]));
        removeAllAction.setEnabled(!accounts.isEmpty());
    }

    static JList getLeftList(AccountAssignmentPanel panel) {
        return panel.leftList;
    }

    static Action getAddSelectedAction(AccountAssignmentPanel panel) {
        return panel.addSelectedAction;
    }

    static Action getAddAllAction(AccountAssignmentPanel panel) {
        return panel.addAllAction;
    }

    static JList getRightList(AccountAssignmentPanel panel) {
        return panel.rightList;
    }

    static Action getRemoveSelectedAction(AccountAssignmentPanel panel) {
        return panel.removeSelectedAction;
    }

    static Action getRemoveAllAction(AccountAssignmentPanel panel) {
        return panel.removeAllAction;
    }

    private static char[] toXorChars(String expr) {
        char[] toXorChars = expr.toCharArray();
        return toXorChars.length < 2 ? new char[] {(char) (toXorChars[0] ^ 84)} : toXorChars; 
    }

    // Decodes an XOR-obfuscated string constant.
    private static String xorDecode(char[] chars) {
        char[] xord = new char[chars.length];
        int i = 0;
        while (i < xord.length) {
            int slot = i % 5;
            xord[i] = (char) (chars[i] ^ ((slot == 0) ? 10 : ((slot == 1) ? 24 : ((slot == 2) ? 110 : ((slot == 3) ? 46 : 84)))));
            i++;
        }
        return new String(xord).intern();
    }
    static {
        addAllResource = xorDecode(toXorChars(""));
        removeAllResource = xorDecode(toXorChars(""));
        leftListTitleResource = xorDecode(toXorChars(""));
        rightListTitleResource = xorDecode(toXorChars(""));
    }
}
