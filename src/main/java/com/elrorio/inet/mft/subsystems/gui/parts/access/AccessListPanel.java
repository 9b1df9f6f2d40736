package com.elrorio.inet.mft.subsystems.gui.parts.access;

import com.elrorio.inet.filetransfer.MaskIPAccessVerifier.IPMask;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class AccessListPanel {

    final Resources resources;
    private final JPanel panel;
    private final MaskTableModel tableModel;
    private final JTable table;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;

    List<IPMask> masks;
    private AccessListListener listener;

    public static int sharedFlag;
    private static final String[] encodedStrings;

    public AccessListPanel() {
        int sf = sharedFlag;
        resources = new Resources(encodedStrings[2]);
        panel = new JPanel();
        tableModel = new MaskTableModel(this);
        table = new JTable(tableModel);
        addButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        initialize();
        if (sf != 0) AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
    }

    public void setListener(AccessListListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public void setMasks(List<IPMask> masks) {
        Assert.notNull(masks);
        this.masks = masks;
        tableModel.fireTableDataChanged();
    }

    public int getSelectedIndex() {
        return table.getSelectedRow();
    }

    public JComponent getPanel() {
        return panel;
    }

    protected void fireAdd() {
        listener.onAdd(this);
    }

    protected void fireEdit() {
        if (hasSelection()) {
            listener.onEdit(this, getSelectedIndex());
        }
    }

    protected void fireRemove() {
        if (hasSelection()) {
            listener.onDelete(this, getSelectedIndex());
        }
    }

    protected void updateButtons() {
        boolean enabled = (getSelectedIndex() != -1);
        editButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
    }

    private void initialize() {

        configureTable();
        layoutComponents();
        attachListeners();
        applyLabels();
        disableButtons();
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void layoutComponents() {

        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), encodedStrings[0]);
        panel.add(createButtonPanel(), encodedStrings[1]);
    }

    private JComponent createTablePanel() {

        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        configureTable();
        tablePanel.add(new JScrollPane(table), encodedStrings[0]);
        tablePanel.setBorder(UITools.createRecommendedBorder());
        return tablePanel;
    }

    private JPanel createButtonPanel() {

        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[3],
                encodedStrings[5], ""));
        buttonPanel.add(addButton, encodedStrings[4]);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);
        buttonPanel.setBorder(UITools.createButtonsBorder());

        return buttonPanel;
    }

    private void attachListeners() {

        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));

        addButton.addActionListener(new AddActionListener(this));
        editButton.addActionListener(new EditActionListener(this));
        removeButton.addActionListener(new RemoveActionListener(this));
    }

    private void applyLabels() {

        addButton.setText(resources.getString(
                encodedStrings[8]));
        addButton.setMnemonic(resources.getChar(
                encodedStrings[7]));

        editButton.setText(resources.getString(
                encodedStrings[9]));
        editButton.setMnemonic(resources.getChar(
                encodedStrings[11]));

        removeButton.setText(resources.getString(
                encodedStrings[6]));
        removeButton.setMnemonic(resources.getChar(
                encodedStrings[10]));

        UITools.makeSameWidth(addButton, editButton, removeButton);
    }

    private void disableButtons() {
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    private boolean hasSelection() {
        return getSelectedIndex() > -1;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x76;
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-character key
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 'f';
                case 1 -> '&';
                case 2 -> 'Z';
                case 3 -> 'G';
                default -> 'v';
            };

        return new String(chars).intern();
    }

    static {
        encodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };
    }
}
