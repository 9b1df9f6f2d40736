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
import javax.swing.ListSelectionModel;

final class AccountTransferPanel extends ExpressionPanelBase {

    private final Set leftSet;
    private final JList leftList;
    private final Set rightSet;
    private final JList rightList;
    private final Action leftAction;
    private final Action rightAction;
    private final Action removeAction;
    private final Action addAction;
    private final String titleText;
    private final String descriptionText;
    private static final String leftLabelText = xorDecode(toXorChars(""));
    private static final String rightLabelText = xorDecode(toXorChars(""));
    private static final String leftActionText = xorDecode(toXorChars(""));
    private static final String rightActionText = xorDecode(toXorChars(""));
    private static final String removeActionText = xorDecode(toXorChars(""));
    private static final String addActionText = xorDecode(toXorChars(""));
    private static final String titleKey = xorDecode(toXorChars(""));
    private static final String descriptionKey = xorDecode(toXorChars(""));

    public AccountTransferPanel(EventContext context) {
        super(context, new GridBagPanel());
        boolean flagSet = ModeFlags.enabled;
        JLabel leftLabel = new JLabel(new StringResource(this.context, leftLabelText).toString());
        contentPanel.add(leftLabel, createLeftLabelConstraints());
        JLabel centerLabel = new JLabel();
        contentPanel.add(centerLabel, createCenterLabelConstraints());
        JLabel rightLabel = new JLabel(new StringResource(this.context, rightLabelText).toString());
        contentPanel.add(rightLabel, createRightLabelConstraints());
        leftSet = new HashSet();
        leftList = new JList();
        leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane leftScrollPane = new JScrollPane(leftList);
        contentPanel.add(leftScrollPane, createLeftListConstraints());
        rightSet = new HashSet();
        rightList = new JList();
        JScrollPane rightScrollPane = new JScrollPane(rightList);
        contentPanel.add(rightScrollPane, createRightListConstraints());
        GridBagPanel actionsPanel = new GridBagPanel();
        leftAction = new AccountTransferAction(new StringResource(this.context, leftActionText).toString(), leftSet, leftList, rightSet, rightList, false);
        leftAction.setEnabled(false);
        JButton leftButton = new JButton(leftAction);
        rightAction = new AccountTransferAction(new StringResource(this.context, rightActionText).toString(), leftSet, leftList, rightSet, rightList, true);
        JButton rightButton = new JButton(rightAction);
        removeAction = new AccountTransferAction(new StringResource(this.context, removeActionText).toString(), rightSet, rightList, leftSet, leftList, false);
        removeAction.setEnabled(false);
        JButton removeButton = new JButton(removeAction);
        addAction = new AccountTransferAction(new StringResource(this.context, addActionText).toString(), rightSet, rightList, leftSet, leftList, true);
        JButton addButton = new JButton(addAction);
        UITools.makeSameWidth(leftButton, rightButton, removeButton, addButton);
        actionsPanel.addLine(leftButton);
        actionsPanel.addLine(rightButton);
        actionsPanel.addLine(removeButton);
        actionsPanel.addLine(addButton);
        contentPanel.add(actionsPanel, createCenterConstraints());
        ListSelectionStateHandler selectionHandler = new ListSelectionStateHandler(this);
        leftList.addListSelectionListener(selectionHandler);
        SelectionEnabler enabler = new SelectionEnabler(this);
        rightList.addListSelectionListener(enabler);
        titleText = new StringResource(this.context, titleKey).toString();
        descriptionText = new StringResource(this.context, descriptionKey).toString();
        DialogHelper.setHeader(titleText, descriptionText);
        if (flagSet) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    private GridBagConstraints createLeftListConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = 18;
        constraints.fill = 1;
        return constraints;
    }

    private GridBagConstraints createRightListConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = 18;
        constraints.fill = 1;
        return constraints;
    }

    private GridBagConstraints createCenterConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = 18;
        constraints.fill = 0;
        return constraints;
    }

    private GridBagConstraints createLeftLabelConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = 18;
        constraints.fill = 0;
        return constraints;
    }

    private GridBagConstraints createRightLabelConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = 18;
        constraints.fill = 0;
        return constraints;
    }

    private GridBagConstraints createCenterLabelConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = 18;
        constraints.fill = 0;
        return constraints;
    }

    public void setLeftAccounts(Account[] accounts) {
        leftSet.clear();
        leftList.setListData(accounts);
        rightAction.setEnabled(accounts.length > 0);
    }

    public Set getLeftSet() {
        return leftSet;
    }

    public Set getRightSet() {
        return rightSet;
    }

    public void setRightAccounts(Account[] accounts) {
        rightSet.clear();
        rightList.setListData(accounts);
        addAction.setEnabled(accounts.length > 0);
    }

    public boolean isCorrect() {
        return true;
    }

    public String getDescription() {
        return descriptionText;
    }

    @Override
    public String toString() {
        return titleText;
    }

    static JList getLeftList(AccountTransferPanel panel) {
        return panel.leftList;
    }

    static Action getLeftAction(AccountTransferPanel panel) {
        return panel.leftAction;
    }

    static Action getRightAction(AccountTransferPanel panel) {
        return panel.rightAction;
    }

    static JList getRightList(AccountTransferPanel panel) {
        return panel.rightList;
    }

    static Action getRemoveAction(AccountTransferPanel panel) {
        return panel.removeAction;
    }

    static Action getAddAction(AccountTransferPanel panel) {
        return panel.addAction;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x35);
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int k = 0;
            switch(i % 5) {
                default: k = 0x35; break;
                case 0: k = 0x70; break;
                case 1: k = 0x15; break;
                case 2: k = 0x04; break;
                case 3: k = 0x47; break;
            }
            chars[i] = (char)(chars[i] ^ k);
        }
        return new String(chars).intern();
    }

}
