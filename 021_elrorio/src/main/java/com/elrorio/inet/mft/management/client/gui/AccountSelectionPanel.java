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

final class AccountSelectionPanel extends WizardPage {

    private static final String pageTitle = decodeString(toXorChars(""));

    private static final String pageSummary = decodeString(toXorChars(""));

    private static final String titleLeft = decodeString(toXorChars(""));

    private static final String titleRight = decodeString(toXorChars(""));

    private static final String addLabel = decodeString(toXorChars(""));

    private static final String addAllLabel = decodeString(toXorChars(""));

    private static final String removeLabel = decodeString(toXorChars(""));

    private static final String removeAllLabel = decodeString(toXorChars(""));

    private final Set leftSelection;
    private final Set rightSelection;
    private final JList leftList;
    private final JList rightList;

    private final Action addAction;
    private final Action addAllAction;
    private final Action removeAction;
    private final Action removeAllAction;
    private final String titleText;
    private final String summaryText;

    public AccountSelectionPanel(EventContext context) {
        super(context, new GridBagPanel());
        int mode = GuiFlags.mode;
        contentPanel.add(new JLabel(new StringResource(this.context, titleLeft).toString()), leftTitleConstraints());
        contentPanel.add(new JLabel(), middleTitleConstraints());
        contentPanel.add(new JLabel(new StringResource(this.context, titleRight).toString()), rightTitleConstraints());
        leftSelection = new HashSet();
        leftList = new JList();
        leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contentPanel.add(new JScrollPane(leftList), leftListConstraints());
        rightSelection = new HashSet();
        rightList = new JList();
        contentPanel.add(new JScrollPane(rightList), rightListConstraints());
        GridBagPanel middlePanel = new GridBagPanel();

        addAction = new ListTransferAction(new StringResource(this.context, addLabel).toString(), leftSelection, leftList, rightSelection, rightList, false);
        addAction.setEnabled(false);

        JButton addButton = new JButton(addAction);
        addAllAction = new ListTransferAction(new StringResource(this.context, addAllLabel).toString(), leftSelection, leftList, rightSelection, rightList, true);
        JButton addAllButton = new JButton(addAllAction);
        removeAction = new ListTransferAction(new StringResource(this.context, removeLabel).toString(), rightSelection, rightList, leftSelection, leftList, false);
        removeAction.setEnabled(false);
        JButton removeButton = new JButton(removeAction);
        removeAllAction = new ListTransferAction(new StringResource(this.context, removeAllLabel).toString(), rightSelection, rightList, leftSelection, leftList, true);
        JButton removeAllButton = new JButton(removeAllAction);
        UITools.makeSameWidth(addButton, addAllButton, removeButton, removeAllButton);
        middlePanel.addLine(addButton);
        middlePanel.addLine(addAllButton);
        middlePanel.addLine(removeButton);
        middlePanel.addLine(removeAllButton);
        contentPanel.add(middlePanel, middleConstraints());
        leftList.addListSelectionListener(new LeftSelectionHandler(this));
        rightList.addListSelectionListener(new ListSelectionHandler(this));
        titleText = new StringResource(this.context, pageTitle).toString();
        summaryText = new StringResource(this.context, pageSummary).toString();
        header.setText(titleText, summaryText);

        if(mode != 0) {
            AbstractEvent.counter++;
        }
    }

    private GridBagConstraints leftListConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        return constraints;
    }

    private GridBagConstraints rightListConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        return constraints;
    }

    private GridBagConstraints middleConstraints() {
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

    private GridBagConstraints middleTitleConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 12, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    public void setLeftAccounts(Account[] accounts) {
        leftSelection.clear();
        leftList.setListData(accounts);
        addAllAction.setEnabled(accounts.length > 0);
    }
    public Set getLeftSelection() {
        return leftSelection;
    }

    public Set getRightSelection() {
        return rightSelection;
    }

    public void setRightAccounts(Account[] accounts) {
        rightSelection.clear();
        rightList.setListData(accounts);
        removeAllAction.setEnabled(accounts.length > 0);
    }

    public boolean isCorrect() {
        return true;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String toString() {
        return titleText;
    }

    static JList getLeftList(AccountSelectionPanel accountSelectionPanel) {
        return accountSelectionPanel.leftList;
    }

    static Action getAddAction(AccountSelectionPanel accountSelectionPanel) {
        return accountSelectionPanel.addAction;
    }

    static Action getAddAllAction(AccountSelectionPanel accountSelectionPanel) {
        return accountSelectionPanel.addAllAction;
    }

    static JList getRightList(AccountSelectionPanel accountSelectionPanel) {
        return accountSelectionPanel.rightList;
    }

    static Action getRemoveAction(AccountSelectionPanel accountSelectionPanel) {

        return accountSelectionPanel.removeAction;
    }

    static Action getRemoveAllAction(AccountSelectionPanel accountSelectionPanel) {

        return accountSelectionPanel.removeAllAction;
    }

    // Strings shorter than two characters get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] value = s.toCharArray();

        if(value.length >= 2) {
            return value;
        }
        value[0] ^= 22;

        return value;
    }

    private static String decodeString(char[] value) {
        int len = value.length;

        for(int i = 0; len > i; i++) {
            value[i] = (char)(((int)value[i]) ^ (i % 5 == 0?94:i % 5 == 1?82:i % 5 == 2?3:i % 5 == 3?36:22));
        }

        return (new String(value)).intern();
    }
}
