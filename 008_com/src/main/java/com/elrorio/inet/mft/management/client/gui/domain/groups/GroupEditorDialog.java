package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class GroupEditorDialog {
    private static final Dimension dialogSize = new Dimension(400, 370);
    private final Resources resources = new Resources(strings[9]);
    private final JDialog dialog;
    private final JLabel messageLabel = new JLabel();
    private final AccountSelectionPanel accountsPanel;
    private final JButton addButton;
    private final JButton removeButton;
    private GroupEditorListener listener;

    private static final String[] strings = new String[]{
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
    };

    public GroupEditorDialog(Component parent, EventContext context) {
        this.accountsPanel = new AccountSelectionPanel(context);
        dialog = UITools.createDialog(parent);
        addButton = new JButton();
        removeButton = new JButton();
        initialize();
    }

    public void show(GroupEditorListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setGroupTitle(String groupName) {
        dialog.setTitle(resources.getString(strings[3], groupName));
    }

    public Collection<Account> getMembers() {
        return accountsPanel.getSelectedAccounts();
    }

    public void setMembers(List<Account> accounts) {
        accountsPanel.setSelectedAccounts(accounts);
    }

    public Collection<Account> getNonMembers() {
        return accountsPanel.getAvailableAccounts();
    }

    public void setNonMembers(List<Account> accounts) {
        accountsPanel.setAvailableAccounts(accounts);
    }

    public void notifyAddRequested() {
        listener.onEditorShown(this);
    }

    public void notifyRemoveRequested() {
        listener.onEditorClosed(this);
    }

    public void removeSelected() {
        notifyRemoveRequested();
    }

    private void initialize() {
        attachListeners();
        dialog.setContentPane(buildContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupStrokes();
        applyLabels();
    }

    private JComponent buildContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), strings[1]);
        panel.add(buildMembersPanel(), strings[0]);
        panel.add(buildButtonPanel(), strings[2]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildMembersPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(accountsPanel, strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[5], ""));
        panel.add(addButton, strings[4]);
        panel.add(removeButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void attachListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        addButton.addActionListener(new AddButtonListener(this));
        removeButton.addActionListener(new RemoveButtonListener(this));
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), 10, strings[7], addButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, strings[8], removeButton.getAction());
    }

    private void applyLabels() {
        messageLabel.setText(resources.getString(strings[14]));
        addButton.setText(resources.getString(strings[13]));
        addButton.setMnemonic(resources.getChar(strings[12]));
        removeButton.setText(resources.getString(strings[10]));
        removeButton.setMnemonic(resources.getChar(strings[11]));
        UITools.makeSameWidth(addButton, removeButton);
    }

    /**
     * First step of the string decoding: a one-character input has its character flipped.
     */
    private static char[] scrambleChars(String data) {
        char[] fastData = data.toCharArray();
        if (fastData.length < 2) {
            fastData[0] = (char) (fastData[0] ^ 116);
            return fastData;
        } else {
            return fastData;
        }
    }

    /**
     * Second step of the string decoding: each character is XORed with a key cycling over five values.
     */
    private static String unscrambleToString(char[] data) {
        int length = data.length;
        for (int i = 0; length > i; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 121);
                    break;
                case 1:
                    c = (char) (c ^ 95);
                    break;
                case 2:
                    c = (char) (c ^ 78);
                    break;
                case 3:
                    c = (char) (c ^ 53);
                    break;
                default:
                    c = (char) (c ^ 116);
                    break;
            }
            data[i] = c;
        }
        return new String(data).intern();
    }
}
