package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class DlpAccessDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(350, 280);

    final Resources resources;

    private final JDialog dialog;

    private final JLabel headerLabel;

    private final JLabel nameLabel;

    private final JComboBox nameCombo;

    private final JLabel accessLabel;

    private final JComboBox accessCombo;

    private final JCheckBox enabledCheck;

    private final JButton okButton;

    private final JButton cancelButton;

    private DlpAccessDialogListener listener;

    private static final String[] strings = {decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public DlpAccessDialog(Component parent) {
        resources = new Resources(strings[0]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameCombo = new JComboBox();
        accessLabel = new JLabel();
        accessCombo = new JComboBox();
        enabledCheck = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        init();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(DlpAccessDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public void setNameItems(Collection<String> userNames) {
        boolean cond = VfsFileListPanel.interrupted;
        nameCombo.removeAllItems();
        for(String name : userNames) {
            nameCombo.addItem(name);
            if(cond) {
                break;
            }
        }
    }

    public String getSelectedName() {
        return (String) nameCombo.getSelectedItem();
    }

    public void setSelectedName(String name) {
        nameCombo.setSelectedItem(name);
    }

    public void setAccessItems(DataLossPrevention.Access[] access) {
        boolean cond = VfsFileListPanel.interrupted;
        accessCombo.removeAllItems();
        for (DataLossPrevention.Access a : access) {
            accessCombo.addItem(a);
            if (cond) {
                break;
            }
        }
    }

    public DataLossPrevention.Access getSelectedAccess() {
        return (DataLossPrevention.Access) accessCombo.getSelectedItem();
    }

    public void setSelectedAccess(DataLossPrevention.Access access) {
        accessCombo.setSelectedItem(access);
    }

    public boolean isEnabledChecked() {
        return enabledCheck.isSelected();
    }

    public void setEnabledChecked(boolean selected) {
        enabledCheck.setSelected(selected);
    }

    public void checkByDefault() {
        enabledCheck.setSelected(true);
    }

    protected void onOk() {
        listener.okPressed(this);
    }

    protected void onCancel() {
        listener.cancelPressed(this);
    }

    private void init() {
        setAccessRenderer();
        configureDialog();
        setTexts();
        bindListeners();
    }

    private void setAccessRenderer() {
        accessCombo.setRenderer(new TypeListCellRenderer(this));
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void setTexts() {
        dialog.setTitle(resources.getString(strings[6]));
        headerLabel.setText(resources.getString(strings[11]));
        nameLabel.setText(resources.getString(strings[8]));
        accessLabel.setText(resources.getString(strings[10]));
        enabledCheck.setText(resources.getString(strings[12]));
        okButton.setText(resources.getString(strings[7]));
        okButton.setMnemonic(resources.getChar(strings[5]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[4]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DlpWindowListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        setupShortcuts();
    }

    private JComponent createContentPane() {
        JPanel mainPanel = new JPanel(new BorderLayout(0, 0));
        mainPanel.add(createHeaderPanel(), strings[14]);
        mainPanel.add(createDataPanel(), strings[13]);
        mainPanel.add(createButtonPanel(), strings[15]);
        return mainPanel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[19], strings[20]));
        panel.add(nameLabel);
        panel.add(nameCombo, strings[17]);
        panel.add(accessLabel);
        panel.add(accessCombo, strings[18]);
        panel.add(enabledCheck, strings[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[3], strings[2], ""));
        buttonPanel.add(okButton, strings[1]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void setupShortcuts() {
        JComponent jc = (JComponent) dialog.getContentPane();
        UITools.setupStroke(jc, 10, strings[22], okButton.getAction());
        UITools.setupStroke(jc, 27, strings[21], cancelButton.getAction());
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 85;
        }
        return chars;
    }

    private static String decodeString(char[] ch) {
        for (int i = 0, e = ch.length; i < e; i++) {
            char c = ch[i];
            switch (i % 5) {
            case 0:
                c ^= 34;
                break;
            case 1:
                c ^= 94;
                break;
            case 2:
                c ^= 101;
                break;
            case 3:
                c ^= 5;
                break;
            default:
                c ^= 85;
            }

            ch[i] = c;
        }

        return new String(ch).intern();
    }

}
