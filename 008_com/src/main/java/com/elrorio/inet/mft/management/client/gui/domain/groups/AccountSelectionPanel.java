package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountComparator;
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
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

final class AccountSelectionPanel extends JPanel {

    final Action addAction;
    final Action removeAction;
    final Action addAllAction;
    final Action removeAllAction;

    private final JPanel contentPanel = new GridBagPanel();
    private final Set<Account> selectedAccounts;
    final JList selectedList;
    private final Set<Account> availableAccounts;
    final JList availableList;
    private static final String addAllButtonText;
    private static final String selectedTitle;
    private static final String accountsTitle;
    private static final String addButtonText;
    private static final String removeButtonText;
    private static final String removeAllButtonText;

    static {
        addAllButtonText = decrypt(xorChars(""));
        selectedTitle = decrypt(xorChars(""));
        accountsTitle = decrypt(xorChars(""));
        addButtonText = decrypt(xorChars(""));
        removeButtonText = decrypt(xorChars(""));
        removeAllButtonText = decrypt(xorChars(""));
    }

    public AccountSelectionPanel(EventContext context) {
        contentPanel.add(new JLabel(new StringResource(context, accountsTitle).toString()), selectedTitleConstraints());
        contentPanel.add(new JLabel(), middleTitleConstraints());
        contentPanel.add(new JLabel(new StringResource(context, selectedTitle).toString()), availableTitleConstraints());
        selectedAccounts = new TreeSet<Account>(new AccountComparator());
        selectedList = new JList();
        selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane selectedListPane = new JScrollPane(selectedList);
        contentPanel.add(selectedListPane, selectedListConstraints());
        availableAccounts = new TreeSet<Account>(new AccountComparator());
        availableList = new JList();
        JScrollPane availableListPane = new JScrollPane(availableList);
        contentPanel.add(availableListPane, availableListConstraints());
        GridBagPanel buttonPanel = new GridBagPanel();
        addAction = new ListTransferAction(new StringResource(context, addButtonText).toString(),
                selectedAccounts, selectedList, availableAccounts, availableList, false);
        addAction.setEnabled(false);
        JButton addButton = new JButton(addAction);
        removeAction = new ListTransferAction(new StringResource(context, removeButtonText).toString(),
                selectedAccounts, selectedList, availableAccounts, availableList, true);
        JButton removeButton = new JButton(removeAction);
        addAllAction = new ListTransferAction(new StringResource(context, addAllButtonText).toString(),
                availableAccounts, availableList, selectedAccounts, selectedList, false);
        addAllAction.setEnabled(false);
        JButton addAllButton = new JButton(addAllAction);
        removeAllAction = new ListTransferAction(new StringResource(context, removeAllButtonText).toString(),
                availableAccounts, availableList, selectedAccounts, selectedList, true);
        JButton removeAllButton = new JButton(removeAllAction);
        UITools.makeSameWidth(addButton, removeButton, addAllButton, removeAllButton);
        buttonPanel.addLine(addButton);
        buttonPanel.addLine(removeButton);
        buttonPanel.addLine(addAllButton);
        buttonPanel.addLine(removeAllButton);
        contentPanel.add(buttonPanel, buttonsConstraints());
        selectedList.addListSelectionListener(new SelectedListListener(this));
        availableList.addListSelectionListener(new AvailableListListener(this));
        layoutPanel();
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(contentPanel);
    }

    private GridBagConstraints selectedListConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        return constraints;
    }

    private GridBagConstraints availableListConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        return constraints;
    }

    private GridBagConstraints buttonsConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    private GridBagConstraints selectedTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    private GridBagConstraints availableTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    private GridBagConstraints middleTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }
    public void setSelectedAccounts(final List<Account> accounts) {
        selectedAccounts.clear();
        selectedAccounts.addAll(accounts);
        selectedList.setListData(accounts.toArray(new Account[accounts.size()]));
        removeAction.setEnabled(!accounts.isEmpty());
    }

    public Collection<Account> getSelectedAccounts() {
        return selectedAccounts;
    }

    public Collection<Account> getAvailableAccounts() {
        return availableAccounts;
    }

    public void setAvailableAccounts(final List<Account> accounts) {
        availableAccounts.clear();
        availableAccounts.addAll(accounts);
        availableList.setListData(accounts.toArray());
        removeAllAction.setEnabled(!accounts.isEmpty());
    }
    private static char[] xorChars(final String src) {
        final char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 109;
        return chars;
    }
    private static String decrypt(final char[] keyChars) {
        for (int i = 0, keyCharsLength = keyChars.length; keyCharsLength > i; i++) {
            switch (i % 5) {
                case 0:
                    keyChars[i] ^= 72;
                    break;
                case 1:
                    keyChars[i] ^= 55;
                    break;
                case 2:
                    keyChars[i] ^= 92;
                    break;
                case 3:
                    keyChars[i] ^= 20;
                    break;
                default:
                    keyChars[i] ^= 109;
            }
        }
        return new String(keyChars).intern();
    }
}
