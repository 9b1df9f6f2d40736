package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Debug;
import com.elrorio.util.gui.elements.HeaderBorder;
import com.elrorio.util.gui.elements.ItemList;
import com.elrorio.util.gui.tools.DialogFactory;
import com.elrorio.util.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog {

    private static final String[] strings;
    private final Localizer localizer;
    private final JDialog dialog;
    private final JLabel messageLabel;
    final ItemList<String> itemList;
    private final JButton okButton;
    private final JButton cancelButton;
    private SelectionDialogCallback callback;
    private static final String[] items;
    private static final Dimension defaultSize;

    public SelectionDialog(Component parent) {
        this.localizer = new Localizer(SelectionDialog.strings[5]);
        this.dialog = DialogFactory.createDialog(parent);
        this.messageLabel = new JLabel();
        this.itemList = new ItemList<>(SelectionDialog.items, false);
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.initialize();
    }

    public void showDialog(SelectionDialogCallback c) {
        Debug.assertNotNull(c);
        this.callback = c;
        this.dialog.setLocationRelativeTo(this.dialog.getParent());
        this.dialog.setVisible(true);
    }

    public void close() {
        this.dialog.dispose();
    }

    public JDialog getDialog() {
        return this.dialog;
    }

    public void setItems(String... items) {
        this.itemList.setItems(items);
    }

    public String[] getItems() {
        return this.itemList.getItems();
    }

    public void setSelection(String... items) {
        items = ((items != null) ? items : new String[0]);
        this.itemList.setSelection(items);
    }

    protected void selectIndex(int index) {
        if (index != -1) {
            this.itemList.select(index);
        }
    }

    protected void onOk() {
        this.callback.okPressed(this);
    }

    protected void onCancel() {
        this.callback.cancelPressed(this);
    }

    private void initialize() {
        this.configureDialog();
        this.bindListeners();
        this.applyTexts();
    }

    private void configureDialog() {
        this.dialog.setContentPane(this.createContentPanel());
        this.dialog.setDefaultCloseOperation(0);
        this.dialog.setModal(true);
        this.dialog.setSize(SelectionDialog.defaultSize);
    }

    private void bindListeners() {
        this.dialog.addWindowListener(new WindowCloseListener(this));
        this.itemList.getComponent().addMouseListener(new MouseListenerAdapter(this));
        this.itemList.getComponent().addKeyListener(new KeyListenerAdapter(this));
        this.okButton.addActionListener(new SelectionDialogOkListener(this));
        this.cancelButton.addActionListener(new SelectionDialogCancelListener(this));
        DialogFactory.registerKeyAction((JComponent) this.dialog.getContentPane(), 10, SelectionDialog.strings[3], this.okButton.getAction());
        DialogFactory.registerKeyAction((JComponent) this.dialog.getContentPane(), 27, SelectionDialog.strings[4], this.cancelButton.getAction());
    }

    private void applyTexts() {
        this.dialog.setTitle(this.localizer.getText(SelectionDialog.strings[13]));
        this.messageLabel.setText(this.localizer.getText(SelectionDialog.strings[17]));
        this.okButton.setText(this.localizer.getText(SelectionDialog.strings[14]));
        this.okButton.setMnemonic(this.localizer.getMnemonic(SelectionDialog.strings[12]));
        this.cancelButton.setText(this.localizer.getText(SelectionDialog.strings[15]));
        this.cancelButton.setMnemonic(this.localizer.getMnemonic(SelectionDialog.strings[16]));
        DialogFactory.equalizeSizes(this.okButton, this.cancelButton);
    }

    private JComponent createContentPanel() {
        final JPanel p = new JPanel(new BorderLayout(0, 0));
        p.add(this.createHeaderPanel(), SelectionDialog.strings[1]);
        p.add(this.createListPanel(), SelectionDialog.strings[2]);
        p.add(this.createButtonPanel(), SelectionDialog.strings[0]);
        return p;
    }

    private JPanel createHeaderPanel() {
        final JPanel p = new JPanel(new FlowLayout(0, 12, 12));
        p.setBackground(Color.WHITE);
        p.add(this.messageLabel);
        p.setBorder(new HeaderBorder());
        return p;
    }

    private JPanel createListPanel() {
        final JPanel p = new JPanel(new MigLayout(SelectionDialog.strings[9], SelectionDialog.strings[7], SelectionDialog.strings[6]));
        p.add(new JScrollPane(this.itemList.getComponent()), SelectionDialog.strings[8]);
        p.setBorder(DialogFactory.createContentBorder());
        return p;
    }

    private JPanel createButtonPanel() {
        final JPanel p = new JPanel(new MigLayout(SelectionDialog.strings[9], SelectionDialog.strings[11], ""));
        p.add(this.okButton, SelectionDialog.strings[10]);
        p.add(this.cancelButton);
        p.setBorder(DialogFactory.createButtonBorder());
        return p;
    }

    // Strings of two or more characters pass through unchanged; a single character is masked with 0x19.
    private static char[] toXorChars(String src) {
        char[] res = src.toCharArray();
        if (res.length >= 2) {
            return res;
        }
        while (res.length == 0) {
            // never leaves for an empty string
        }
        res[0] ^= 0x19;
        return res;
    }

    // XORs every character with a repeating five-value key.
    private static String fromXorChars(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 'b';
                    break;
                }
                case 1: {
                    key = '\f';
                    break;
                }
                case 2: {
                    key = 'L';
                    break;
                }
                case 3: {
                    key = '\u001a';
                    break;
                }
                default: {
                    key = '\u0019';
                    break;
                }
            }
            chars[i] ^= (char) key;
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        strings = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
        };
        items = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
        };
        defaultSize = new Dimension(400, 300);
    }
}
