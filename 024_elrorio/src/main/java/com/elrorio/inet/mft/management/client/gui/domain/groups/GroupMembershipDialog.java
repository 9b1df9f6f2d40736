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
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class GroupMembershipDialog {

    private final Resources resources = new Resources(strings[14]);

    private static final Dimension DIALOG_SIZE = new Dimension(400, 370);

    private final JDialog dialog;
    private final JLabel messageLabel = new JLabel();

    private final AccountAssignmentPanel accountSelector;
    private final JButton okButton;
    private final JButton cancelButton;

    private GroupDialogListener listener;

    public static boolean batchMode;

    public GroupMembershipDialog(Component owner, EventContext source) {
        this.accountSelector = new AccountAssignmentPanel(source);

        this.dialog = UITools.createDialog(owner);
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        build();
    }

    public void show(GroupDialogListener l) {
        Assert.notNull(l);

        this.listener = l;

        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setDialogTitle(String title) {
        dialog.setTitle(resources.getString(strings[10], title));
    }

    public Collection<Account> getAvailableAccounts() {
        return accountSelector.getAssignedAccounts();
    }

    public void setAvailableAccounts(List<Account> accounts) {
        accountSelector.setAssignedAccounts(accounts);
    }

    public Collection<Account> getSelectedAccounts() {
        return accountSelector.getAvailableAccounts();
    }

    public void setSelectedAccounts(List<Account> accounts) {
        accountSelector.setAvailableAccounts(accounts);
    }

    public void accept() {
        this.listener.beginAdd(this);
    }

    public void cancel() {
        this.listener.closeDialog(this);
    }

    public void onClose() {
        cancel();
    }

    private void build() {
        attachListeners();

        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);

        dialog.setLocationRelativeTo(dialog.getParent());

        setupKeyStrokes();
        applyTexts();

    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createHeaderPanel(), strings[7]);
        panel.add(createAccountsPanel(), strings[5]);
        panel.add(createButtonPanel(), strings[6]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(0, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createAccountsPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(accountSelector, strings[5]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[13], ""));

        panel.add(okButton, strings[11]);
        panel.add(cancelButton);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void attachListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));

        okButton.addActionListener(new AcceptActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER, strings[8], okButton.getAction());

        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE, strings[9], cancelButton.getAction());
    }

    private void applyTexts() {
        messageLabel.setText(resources.getString(strings[4]));

        okButton.setText(resources.getString(strings[2]));
        okButton.setMnemonic(resources.getChar(strings[1]));

        cancelButton.setText(resources.getString(strings[3]));
        cancelButton.setMnemonic(resources.getChar(strings[0]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static final String[] strings = {

        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),

        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),

        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),

        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),
        decodeString( toXorChars("") )
    };
    
    private static char[] toXorChars(String e)
    
    {
       char[] chars = e.toCharArray();
       if (chars.length < 2) chars[0] ^= 71;
       return chars;
    }

    private static String decodeString(char[] d)
    {
       final int l = d.length;
       for (int i = 0; i < l; i++)
       {
           d[i] ^= i % 5 == 0 ? 42 :
                   i % 5 == 1 ? 30 :
                   i % 5 == 2 ? 7 :
                   i % 5 == 3 ? 66 : 71;
       }
       return new String(d).intern();
    }

}
