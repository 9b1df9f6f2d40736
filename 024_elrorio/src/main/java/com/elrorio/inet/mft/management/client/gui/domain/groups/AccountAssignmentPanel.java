package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountLoginComparator;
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
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

final class AccountAssignmentPanel extends JPanel {

    private final JPanel contentPanel = new GridBagPanel();

    private final Set<Account> assignedAccounts;
    final JList assignedList;
    private final Set<Account> availableAccounts;
    final JList availableList;
    
    final Action addAction;
    final Action addAllAction;
    final Action removeAction;
    final Action removeAllAction;

    private static final String availableLabel = decode(unmask(""));
    private static final String removeAllLabel = decode(unmask(""));
    private static final String addLabel = decode(unmask(""));
    private static final String assignedLabel = decode(unmask(""));
    private static final String addAllLabel = decode(unmask(""));
    private static final String removeLabel = decode(unmask(""));

    public AccountAssignmentPanel(EventContext context) {
    	boolean __prev = GroupMembershipDialog.batchMode;

        contentPanel.add(new JLabel(new StringResource(context, assignedLabel).toString()),
                assignedLabelConstraints());
        contentPanel.add(new JLabel(), blankLabelConstraints());
        contentPanel.add(new JLabel(new StringResource(context, availableLabel).toString()),
                availableLabelConstraints());

        assignedAccounts = new TreeSet<Account>(new AccountLoginComparator());
        assignedList = new JList();
        assignedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contentPanel.add(new JScrollPane(assignedList), assignedListConstraints());

        availableAccounts = new TreeSet<Account>(new AccountLoginComparator());
        availableList = new JList();
        contentPanel.add(new JScrollPane(availableList), availableListConstraints());

        GridBagPanel buttonPanel = new GridBagPanel();
        addAction = new ListTransferAction(
                new StringResource(context, addLabel).toString(), assignedAccounts, assignedList, availableAccounts, availableList, false);
        addAction.setEnabled(false);

        JButton addButton = new JButton(addAction);
        addAllAction = new ListTransferAction(
                new StringResource(context, addAllLabel).toString(), assignedAccounts, assignedList, availableAccounts, availableList, true);
        JButton addAllButton = new JButton(addAllAction);
        removeAction = new ListTransferAction(
                new StringResource(context, removeLabel).toString(), availableAccounts, availableList, assignedAccounts, assignedList, false);
        removeAction.setEnabled(false);
        JButton removeButton = new JButton(removeAction);
        removeAllAction = new ListTransferAction(
                new StringResource(context, removeAllLabel).toString(), availableAccounts, availableList, assignedAccounts, assignedList, true);
        JButton removeAllButton = new JButton(removeAllAction);
        UITools.makeSameWidth(addButton, addAllButton, removeButton, removeAllButton);

        buttonPanel.addLine(addButton);
        buttonPanel.addLine(addAllButton);
        buttonPanel.addLine(removeButton);
        buttonPanel.addLine(removeAllButton);
        contentPanel.add(buttonPanel, buttonConstraints());

        assignedList.addListSelectionListener(new AssignedSelectionListener(this));
        availableList.addListSelectionListener(new AvailableSelectionListener(this));

        buildLayout();
        
        if (__prev)
        AbstractEvent.toggled = !AbstractEvent.toggled;
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(contentPanel);
    }

    private GridBagConstraints assignedListConstraints() {
        GridBagConstraints ret = new GridBagConstraints();

        ret.gridx = 0;
        ret.gridy = 1;
        ret.insets = new Insets(0, 0, 0, 0);
        ret.weightx = 1.0;
        ret.weighty = 1.0;
        ret.anchor = GridBagConstraints.NORTHWEST;
        ret.fill = GridBagConstraints.BOTH;

        return ret;
    }

    private GridBagConstraints availableListConstraints() {
        GridBagConstraints ret = new GridBagConstraints();

        ret.gridx = 2;
        ret.gridy = 1;
        ret.insets = new Insets(0, 12, 0, 0);
        ret.weightx = 1.0;
        ret.weighty = 1.0;
        ret.anchor = GridBagConstraints.NORTHWEST;
        ret.fill = GridBagConstraints.BOTH;

        return ret;
    }

    private GridBagConstraints buttonConstraints() {
        GridBagConstraints ret = new GridBagConstraints();

        ret.gridx = 1;
        ret.gridy = 1;
        ret.insets = new Insets(0, 12, 0, 0);
        ret.anchor = GridBagConstraints.NORTHWEST;
        ret.fill = GridBagConstraints.NONE;

        return ret;
    }

    private GridBagConstraints assignedLabelConstraints() {
        GridBagConstraints ret = new GridBagConstraints();

        ret.gridx = 0;
        ret.gridy = 0;
        ret.insets = new Insets(0, 0, 0, 0);
        ret.anchor = GridBagConstraints.NORTHWEST;
        ret.fill = GridBagConstraints.NONE;

        return ret;
    }

    private GridBagConstraints availableLabelConstraints() {
        GridBagConstraints ret = new GridBagConstraints();

        ret.gridx = 2;
        ret.gridy = 0;
        ret.insets = new Insets(0, 12, 0, 0);
        ret.anchor = GridBagConstraints.NORTHWEST;
        ret.fill = GridBagConstraints.NONE;

        return ret;
    }

    private GridBagConstraints blankLabelConstraints() {
        GridBagConstraints ret = new GridBagConstraints();

        ret.gridx = 1;
        ret.gridy = 0;
        ret.insets = new Insets(0, 12, 0, 0);
        ret.anchor = GridBagConstraints.NORTHWEST;
        ret.fill = GridBagConstraints.NONE;

        return ret;
    }

    public void setAssignedAccounts(List<Account> accounts) {
        assignedAccounts.clear();
        assignedAccounts.addAll(accounts);
        assignedList.setListData(accounts.toArray(new Account[accounts.size()]));
        addAllAction.setEnabled(!accounts.isEmpty());
    }

    public Collection<Account> getAssignedAccounts() {
        return assignedAccounts;
    }

    public Collection<Account> getAvailableAccounts() {
        return availableAccounts;
    }

    public void setAvailableAccounts(List<Account> accounts) {
        availableAccounts.clear();
        availableAccounts.addAll(accounts);
        availableList.setListData(accounts.toArray());
        removeAllAction.setEnabled(!accounts.isEmpty());
    }

    // Applies the XOR mask to single-character strings.
    private static char[] unmask(final String _str) 
		{
		char[] _bytes = _str.toCharArray();
		
		if (_bytes.length < 2) {
			_bytes[0] = (char) (_bytes[0] ^ 17);
			return _bytes;
		}
		return _bytes;
		}

// Decodes a masked string with a repeating five-key XOR.
private static String decode(final char[] _bytes) 
		{
		int _len = _bytes.length;
		for (int _i = 0; _len > _i; _i++) {
			switch (_i % 5) {
				case 0:	_bytes[_i] = (char) (_bytes[_i] ^ 'n');
					break;
				case 1:	_bytes[_i] = (char) (_bytes[_i] ^ '#');
					break;
				case 2:	_bytes[_i] = (char) (_bytes[_i] ^ 14);
					break;
				case 3:	_bytes[_i] = (char) (_bytes[_i] ^ 'e');
					break;
				default:
					_bytes[_i] = (char) (_bytes[_i] ^ 17);
				}
			}
		return new String(_bytes).intern();
		}
}
