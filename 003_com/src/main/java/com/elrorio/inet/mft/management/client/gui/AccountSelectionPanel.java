package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

final class AccountSelectionPanel extends AbstractWizardPanel {

    private static final String title;

    private static final String description;

    private static final String availableLabel;

    private static final String selectedLabel;

    private static final String addAccountsLabel;

    private static final String removeAccountsLabel = decode(toChars(""));

    private static final String addSelectedLabel;

    private static final String removeSelectedLabel;

    private final Set availableAccounts;
    private final JList availableList;

    private final Set selectedAccounts;
    private final JList selectedList;

    private final Action addAction;
    private final Action removeAction;

    private final Action addSelectedAction;
    private final Action removeSelectedAction;

    private final String displayName;
    private final String descriptionText;

    static {
        availableLabel = decode(toChars(""));
        addAccountsLabel = decode(toChars(""));
        selectedLabel = decode(toChars(""));
        title = decode(toChars(""));
        description = decode(toChars(""));
        addSelectedLabel = decode(toChars(""));
        removeSelectedLabel = decode(toChars(""));
    }

    public AccountSelectionPanel(EventContext context) {
        super(context, new GridBagPanel());
        int mode = GuiFlags.mode;
        contentPanel.add(new JLabel(new StringResource(this.context, availableLabel).toString()), createAvailableTitleConstraints());
        contentPanel.add(new JLabel(), createListTitleConstraints());
        contentPanel.add(new JLabel(new StringResource(this.context, selectedLabel).toString()), createSelectedTitleConstraints());

        availableAccounts = new HashSet();
        availableList = new JList();
        availableList.setSelectionMode(0);
        JScrollPane availableScroll = new JScrollPane(availableList);
        contentPanel.add(availableScroll, createAvailableConstraints());
        selectedAccounts = new HashSet();
        selectedList = new JList();
        JScrollPane selectedScroll = new JScrollPane(selectedList);
        contentPanel.add(selectedScroll, createSelectedConstraints());

        GridBagPanel buttonsPanel = new GridBagPanel();

        addAction = new MoveItemAction(new StringResource(this.context, addAccountsLabel).toString(), availableAccounts, availableList, selectedAccounts, selectedList, false);
        addAction.setEnabled(false);
        JButton addButton = new JButton(addAction);

        removeAction = new MoveItemAction(new StringResource(this.context, removeAccountsLabel).toString(), availableAccounts, availableList, selectedAccounts, selectedList, true);
        JButton removeButton = new JButton(removeAction);

        addSelectedAction = new MoveItemAction(new StringResource(this.context, addSelectedLabel).toString(), selectedAccounts, selectedList, availableAccounts, availableList, false);
        addSelectedAction.setEnabled(false);
        JButton addSelectedButton = new JButton(addSelectedAction);

        removeSelectedAction = new MoveItemAction(new StringResource(this.context, removeSelectedLabel).toString(), selectedAccounts, selectedList, availableAccounts, availableList, true);
        JButton removeSelectedButton = new JButton(removeSelectedAction);

        UITools.makeSameWidth(addButton, removeButton, addSelectedButton, removeSelectedButton);

        buttonsPanel.addLine(addButton);
        buttonsPanel.addLine(removeButton);
        buttonsPanel.addLine(addSelectedButton);
        buttonsPanel.addLine(removeSelectedButton);

        contentPanel.add(buttonsPanel, createButtonConstraints());

        availableList.addListSelectionListener(new ButtonStateListener(this));
        selectedList.addListSelectionListener(new ListSelectionEnabler2(this));

        displayName = new StringResource(this.context, title).toString();
        descriptionText = new StringResource(this.context, description).toString();
        header.setTitleAndDescription(displayName, descriptionText);
        if (mode != 0) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    private GridBagConstraints createAvailableConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = 18;
        constraints.fill = 1;
        return constraints;
    }

    private GridBagConstraints createSelectedConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = 18;
        constraints.fill = 1;
        return constraints;
    }

    private GridBagConstraints createButtonConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = 18;
        constraints.fill = 0;
        return constraints;
    }

    private GridBagConstraints createAvailableTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = 18;
        constraints.fill = 0;
        return constraints;
    }

    private GridBagConstraints createSelectedTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = 18;
        constraints.fill = 0;
        return constraints;
    }

    private GridBagConstraints createListTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = 18;
        constraints.fill = 0;
        return constraints;
    }

    public void setAvailableAccounts(Account[] availableAccounts) {
        this.availableAccounts.clear();
        availableList.setListData(availableAccounts);
        removeAction.setEnabled(availableAccounts.length > 0);
    }

    public Set getAvailableAccounts() {
        return availableAccounts;
    }

    public Set getSelectedAccounts() {
        return selectedAccounts;
    }

    public void setSelectedAccounts(Account[] selectedAccounts) {
        this.selectedAccounts.clear();
        selectedList.setListData(selectedAccounts);
        removeSelectedAction.setEnabled(selectedAccounts.length > 0);
    }

    public boolean isCorrect() {
        return true;
    }

    public String getDescription() {
        return descriptionText;
    }

    public String toString() {
        return displayName;
    }

    static JList getAvailableList(AccountSelectionPanel p) {
        return p.availableList;
    }

    static Action getAddAction(AccountSelectionPanel p) {
        return p.addAction;
    }

    static Action getRemoveAction(AccountSelectionPanel p) {
        return p.removeAction;
    }

    static JList getSelectedList(AccountSelectionPanel p) {
        return p.selectedList;
    }

    static Action getAddSelectedAction(AccountSelectionPanel p) {
        return p.addSelectedAction;
    }

    static Action getRemoveSelectedAction(AccountSelectionPanel p) {
        return p.removeSelectedAction;
    }

    private static char[] toChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] = (char)(a[0] ^ 90);
        }

        return a;
    }

    // XOR with a key that cycles through five values
    private static String decode(char[] a) {
        char[] l = a;
        for (int i = 0, n = l.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 90;
                    break;
            }
            l[i] = (char)(l[i] ^ key);
        }

        return new String(l).intern();
    }
}
