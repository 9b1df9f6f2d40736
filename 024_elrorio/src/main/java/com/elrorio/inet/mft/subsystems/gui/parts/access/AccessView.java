package com.elrorio.inet.mft.subsystems.gui.parts.access;

import com.elrorio.inet.transfer.MaskIPAccessVerifier$IPMask;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class AccessView {
    private final Resources resources;

    private final JPanel panel;
    private final MaskTableModel tableModel;
    private final JTable table;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;

    private List<IPMask> masks;

    private AccessViewListener listener;

    private static final String[] STRINGS = {decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask(""))};

    public AccessView() {
        resources = new Resources(STRINGS[11]);
        panel = new JPanel();
        tableModel = new MaskTableModel(this);
        table = new JTable(tableModel);
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();

        initialize();
    }

    public void setListener(AccessViewListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public void setMasks(List<IPMask> masks) {
        Assert.notNull(masks);
        this.masks = masks;

        tableModel.fireTableDataChanged();
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    public JComponent getComponent() {
        return panel;
    }

    protected void fireAdd() {
        listener.onAdd(this);
    }

    protected void fireEdit() {
        if (hasSelection()) {
            listener.onEdit(this, getSelectedRow());
        }
    }

    protected void fireDelete() {
        if (hasSelection()) {
            listener.onDelete(this, getSelectedRow());
        }
    }

    protected void updateButtons() {
        boolean enable = getSelectedRow() != -1;

        editButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
    }

    private void initialize() {
        configureTable();
        layoutPanels();
        bindListeners();
        applyLabels();
        disableButtons();
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(0);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), STRINGS[0]);
        panel.add(createButtonPanel(), STRINGS[1]);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        configureTable();

        panel.add(new JScrollPane(table), STRINGS[0]);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[3], STRINGS[4], ""));

        panel.add(addButton, STRINGS[2]);
        panel.add(editButton);
        panel.add(deleteButton);
        panel.setBorder(UITools.createButtonsBorder());

        return panel;
    }

    private void bindListeners() {
        table.getSelectionModel().addListSelectionListener(new AccessSelectionListener(this));

        addButton.addActionListener(new AccessAddAction(this));
        editButton.addActionListener(new AccessEditAction(this));
        deleteButton.addActionListener(new AccessDeleteAction(this));
    }

    private void applyLabels() {
        addButton.setText(resources.getString(STRINGS[8]));
        addButton.setMnemonic(resources.getChar(STRINGS[9]));

        editButton.setText(resources.getString(STRINGS[6]));
        editButton.setMnemonic(resources.getChar(STRINGS[5]));

        deleteButton.setText(resources.getString(STRINGS[7]));
        deleteButton.setMnemonic(resources.getChar(STRINGS[10]));

        UITools.makeSameWidth(addButton, editButton, deleteButton);
    }

    private void disableButtons() {
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private boolean hasSelection() {
        return getSelectedRow() > -1;
    }

    static Resources getResources(AccessView view) {
        return view.resources;
    }

    static List getMasks(AccessView view) {
        return view.masks;
    }

    // Restores the obfuscated string constants.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
