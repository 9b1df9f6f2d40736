package com.elrorio.inet.mft.subsystems.gui.function;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog {

    public SelectionDialog (Component parent) {
        boolean tmpMark = busy;
        resources = new Resources(resourceKeys[11]);
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        itemList = new JList();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
        if (tmpMark) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void open(SelectionHandler handler) {
        Assert.notNull(handler);
        this.handler = handler;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setItems(String... items) {
        itemList.setModel(new StringListModel(this, items));
        if (items.length > 0) {
            itemList.setSelectedIndex(0);
        }
    }

    public String getSelectedItem() {
        Object val = itemList.getSelectedValue();
        return val != null ? val.toString() : "";
    }

    public void confirm() {
        if (itemList.getSelectedValue() == null)
            return;

        handler.onConfirm(this);
    }

    public void cancel() {
        handler.onCancel(this);
    }

    public void onWindowClosing() {
        cancel();
    }

    public void onMouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2) {
            confirm();
        }
    }

    //<editor-fold desc="private utils">
    private void initialize() {
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        applyTexts();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), resourceKeys[10]);
        panel.add(createListPanel(),   resourceKeys[0]);
        panel.add(createButtonPanel(), resourceKeys[9]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(itemList), resourceKeys[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[14], resourceKeys[13], ""));
        panel.add(okButton,     resourceKeys[12]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
        itemList.addMouseListener(new MouseClickListener(this));
        okButton.addActionListener(new ConfirmActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[2], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE,   resourceKeys[1], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(resourceKeys[7]));
        messageLabel.setText(resources.getString(resourceKeys[4]));
        okButton.setText(resources.getString(resourceKeys[6]));
        okButton.setMnemonic(resources.getChar(resourceKeys[5]));
        cancelButton.setText(resources.getString(resourceKeys[3]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[8]));
        UITools.makeSameWidth(okButton, cancelButton);
    }
    //</editor-fold>

    private final  Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JList  itemList;
    private final JButton okButton;
    private final JButton cancelButton;
    private SelectionHandler handler;
    public static boolean busy;
    private static final Dimension dialogSize = new Dimension(300, 300);

    private static final String[] resourceKeys = new String[] {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };
//<editor-fold desc="Xor utility">
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 'N';
        }
        return chars;
    }

    private static String decodeXor(char[] xorChars) {
        int length = xorChars.length;
        for (int i = 0; i < length; i++) {
            xorChars[i] ^= switch (i % 5) {
                case 0 -> 'T';
                case 1 -> '*';
                case 2 -> '5';
                case 3 -> 0x10;
                default -> 'N';
            };
        }
        return new String(xorChars).intern();
    }
    //</editor-fold>
}
