package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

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

    private static final Dimension size = new Dimension(300, 300);

    private final Resources resources = new Resources(strings[0]);

    private final JLabel label = new JLabel();
    private final JList list = new JList();
    private final JDialog dialog;
    private final JButton selectButton;
    private final JButton okButton;
    private final JButton cancelButton;

    private SelectionHandler handler;

    private static final String[] strings;

    public SelectionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        selectButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public void show(SelectionHandler h) {
        Assert.notNull(h);
        handler = h;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setItems(List<String> items) {
        list.setModel(new ListItemsModel(this, items));
        if (!items.isEmpty()) {
            list.setSelectedIndex(0);
        }
    }

    public String selectedText() {
        Object selectedValue = list.getSelectedValue();
        return selectedValue != null ? selectedValue.toString() : "";
    }

    public void onOk() {
        String value = selectedText();
        if (StringTools.isValidString(value))
            handler.valueChosen(this, value);
    }

    public void onSelect() {
        Object selectedValue = list.getSelectedValue();
        if (selectedValue == null)
            return;
        handler.selectionConfirmed(this);
    }

    public void onCancel() {
        handler.cancelled(this);
    }

    public void onCancelClicked() {
        onCancel();
    }

    public void onMouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2)
            onSelect();
    }

    public Component getComponent() {
        return dialog;
    }

    private void initialize() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupStrokes();
        applyTexts();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[3]);
        panel.add(createListPanel(), strings[1]);
        panel.add(createButtonPanel(), strings[2]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(label);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(list), strings[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[16], strings[15], ""));
        panel.add(selectButton, strings[17]);
        panel.add(okButton, strings[14]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new TriggerWindowListener(this));
        list.addMouseListener(new TriggerClickListener(this));
        selectButton.addActionListener(new SelectButtonAction(this));
        okButton.addActionListener(new OkButtonAction(this));
        cancelButton.addActionListener(new CancelButtonAction(this));
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[5], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[4], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[8]));
        label.setText(resources.getString(strings[6]));
        selectButton.setText(resources.getString(strings[12]));
        selectButton.setMnemonic(resources.getChar(strings[11]));
        okButton.setText(resources.getString(strings[9]));
        okButton.setMnemonic(resources.getChar(strings[13]));
        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static char[] toChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2)
            result[0] ^= 3;
        return result;
    }

    // Decodes an obfuscated string constant in place
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++)
            chars[i] ^= (i % 5 == 0 ? 6 : i % 5 == 1 ? 53 : i % 5 == 2 ? 54 : i % 5 == 3 ? 79 : 3);
        return new String(chars).intern();
    }

    static {
        strings = new String[]{
                /*0*/decode(toChars("")),
                /*1*/decode(toChars("")),
                /*2*/decode(toChars("")),
                /*3*/decode(toChars("")),
                /*4*/decode(toChars("")),
                /*5*/decode(toChars("")),
                /*6*/decode(toChars("")),
                /*7*/decode(toChars("")),
                /*8*/decode(toChars("")),
                /*9*/decode(toChars("")),
                /*10*/decode(toChars("")),
                /*11*/decode(toChars("")),
                /*12*/decode(toChars("")),
                /*13*/decode(toChars("")),
                /*14*/decode(toChars("")),
                /*15*/decode(toChars("")),
                /*16*/decode(toChars("")),
                /*17*/decode(toChars(""))
        };
    }
}
