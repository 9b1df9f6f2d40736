package com.elrorio.inet.mft.subsystems.gui.variable;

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

public class VariableSelectionDialog {

    private static final Dimension dialogSize = new Dimension(300, 300);

    private final Resources resources;
    private final JLabel label;
    private final JList list;
    private final JDialog dialog;
    private final JButton selectButton;
    private final JButton cancelButton;

    private VariableSelectionListener listener;

    public VariableSelectionDialog(Component c) {
        boolean currentFlag = flag;
        resources = new Resources(strings[12]);
        label = new JLabel();
        list = new JList();
        dialog = UITools.createDialog(c);
        selectButton = new JButton();
        cancelButton = new JButton();
        initialize();
        if (currentFlag) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
    }

    public void open(VariableSelectionListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setItems(String... keys) {
        list.setModel(new ItemListModel(this,keys));
        if (keys.length > 0) {
            list.setSelectedIndex(0);
        }
    }

    public String getSelectedItem() {
        Object selectedItem = list.getSelectedValue();
        return selectedItem != null ? selectedItem.toString() : "";
    }

    public void select() {
        if (list.getSelectedValue() == null) {
            return;
        }
        listener.onItemSelected(this);
    }

    public void cancel() {
        listener.onCancel(this);
    }

    public void onClose() {
        cancel();
    }

    public void onDoubleClick(MouseEvent e) {
        if (e.getClickCount() >= 2) {
            select();
        }
    }

    private void initialize() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addListeners();

        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());

        setupStrokes();
        applyTexts();
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0,0));
        panel.add(createHeaderPanel(), strings[11]);
        panel.add(createListPanel(), strings[6]);
        panel.add(createButtonPanel(), strings[10]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12,12));
        panel.setBackground(Color.WHITE);
        panel.add(label);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0,0));
        panel.add(new JScrollPane(list), strings[6]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[8], ""));
        panel.add(selectButton, strings[9]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogWindowAdapter(this));
        list.addMouseListener(new ListMouseAdapter(this));
        selectButton.addActionListener(new SelectActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[14], selectButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[13], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[3]));
        label.setText(resources.getString(strings[2]));
        selectButton.setText(resources.getString(strings[4]));
        selectButton.setMnemonic(resources.getChar(strings[0]));
        cancelButton.setText(resources.getString(strings[5]));
        cancelButton.setMnemonic(resources.getChar(strings[1]));

        UITools.makeSameWidth(selectButton, cancelButton);
    }

    private static final String[] strings = {

            decode(toKeyChars("")),
            decode(toKeyChars("")),

            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),

            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),

            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars(""))
    };

    private static char[] toKeyChars(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 2;
        return c;
    }

    // XORs every char with a repeating five-char key
    private static String decode(char c[]) {
        for (int i = 0, len = c.length; i < len; i++)
            c[i] ^= "(\031\017I\002".charAt(i % 5);
        return (new String(c)).intern();
    }

    public static boolean flag;

}
