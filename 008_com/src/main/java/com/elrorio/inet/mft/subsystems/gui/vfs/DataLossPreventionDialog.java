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
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class DataLossPreventionDialog {
    private static final String[] strings = {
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
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    final Resources resources = new Resources(strings[24]);
    
    private static final Dimension dialogSize = new Dimension(500, 400);

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JTable table;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton viewButton;
    private final JButton addButton;
    private final JButton deleteButton;
    private final JButton okButton;
    private final JButton cancelButton;

    List<DataLossPrevention.Entry> entries = Collections.emptyList();
    private DataLossPreventionHandler listener;

    public DataLossPreventionDialog(Component parent) {
        this.dialog = UITools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.table = new JTable(new EntryTableModel(this, null));
        this.moveUpButton = new JButton();
        this.moveDownButton = new JButton();
        this.viewButton = new JButton();
        this.addButton = new JButton();
        this.deleteButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        initComponents();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(DataLossPreventionHandler listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setEntries(List<DataLossPrevention.Entry> entries) {
        Assert.notNull(entries);
        this.entries = entries;
        refreshTable();
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    protected void onSelectionChanged() {
        int row = table.getSelectedRow();
        if (row != -1) {
            moveUpButton.setEnabled(row > 0);
            moveDownButton.setEnabled(row < entries.size() - 1);
            addButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    protected void moveUp() {
        int index = table.getSelectedRow();
        if (index > 0) {
            listener.moveUp(index);
            table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
        }
    }

    protected void moveDown() {
        int index = table.getSelectedRow();

        if (index == -1) {
            return;
        }

        if (index < entries.size() - 1) {
            listener.moveDown(index);
            table.getSelectionModel().setSelectionInterval(index + 1, index + 1);
        }
    }

    protected void cancel() {
        listener.cancel();
    }

    protected void editEntry() {
        int row = table.getSelectedRow();
        if (row != -1) {
            DataLossPrevention.Entry current = entries.get(row);
            listener.edit(current, row);
        }
    }

    protected void viewEntry() {
        int row = table.getSelectedRow();
        if (row != -1) {
            DataLossPrevention.Entry current = entries.get(row);
            listener.view(current);
        }
    }

    protected void onAdd() {
        listener.add(this);
    }

    protected void onDelete() {
        listener.delete(this);
    }

    private void initComponents() {
        initTable();
        initDialog();
        initTexts();
        initListeners();
        disableActions();
    }

    private void disableActions() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private void initTable() {
        configureTable();
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[13]));

        headerLabel.setText(resources.getString(strings[15]));

        moveUpButton.setText(resources.getString(strings[10]));
        moveUpButton.setMnemonic(resources.getChar(strings[5]));
        moveDownButton.setText(resources.getString(strings[0]));
        moveDownButton.setMnemonic(resources.getChar(strings[2]));
        UITools.makeSameWidth(moveUpButton, moveDownButton);
        viewButton.setText(resources.getString(strings[7]));
        viewButton.setMnemonic(resources.getChar(strings[9]));
        addButton.setText(resources.getString(strings[14]));
        addButton.setMnemonic(resources.getChar(strings[4]));
        deleteButton.setText(resources.getString(strings[8]));
        deleteButton.setMnemonic(resources.getChar(strings[1]));
        UITools.makeSameWidth(viewButton, addButton, deleteButton);
        okButton.setText(resources.getString(strings[11]));
        okButton.setMnemonic(resources.getChar(strings[12]));
        cancelButton.setText(resources.getString(strings[6]));
        cancelButton.setMnemonic(resources.getChar(strings[3]));
        UITools.makeSameWidth(okButton, cancelButton);
    }
    
    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent buildContentPane() {
        JPanel content = new JPanel(new BorderLayout(0, 0));

        content.add(buildHeader(), strings[25]);
        content.add(buildTablePanel(), strings[17]);
        content.add(buildLowerButtons(), strings[16]);

        return content;
    }

    private JPanel buildHeader() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);

        headerPanel.setBorder(new ButtomEtchedBorder());

        return headerPanel;
    }

    private JComponent buildTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 12));

        tablePanel.add(new JScrollPane(table), strings[17]);
        tablePanel.add(buildUpperButtons(), strings[16]);

        tablePanel.setBorder(UITools.createDataBorder());

        return tablePanel;
    }

    private JPanel buildUpperButtons() {
        JPanel upperPanel = new JPanel(new MigLayout(strings[23], strings[22], ""));

        upperPanel.add(moveUpButton, strings[20]);
        upperPanel.add(moveDownButton);
        upperPanel.add(viewButton, strings[21]);
        upperPanel.add(addButton);
        upperPanel.add(deleteButton);

        return upperPanel;
    }

    private JPanel buildLowerButtons() {
        JPanel lowerPanel = new JPanel(new MigLayout(strings[23], strings[22], ""));

        lowerPanel.add(okButton, strings[26]);
        lowerPanel.add(cancelButton);

        lowerPanel.setBorder(UITools.createRecommendedBorder());

        return lowerPanel;
    }

    private void initListeners() {
        dialog.addWindowListener(new CloseDialogListener(this));

        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener2(this));
        moveUpButton.addActionListener(new MoveUpListener(this));
        moveDownButton.addActionListener(new MoveDownListener(this));
        viewButton.addActionListener(new ViewButtonListener(this));
        addButton.addActionListener(new AddButtonListener(this));
        deleteButton.addActionListener(new DeleteButtonListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        setupShortcuts();
    }

    private void setupShortcuts() {
        // Enter and Escape trigger the actions of the OK and Cancel buttons
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER,
                strings[18], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE,
                strings[19], cancelButton.getAction());
    }

    private void refreshTable() {
        ((EntryTableModel) table.getModel()).fireTableDataChanged();
    }
    
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length >= 2) {
            return chars;
        } else {
            chars[0] = (char) (chars[0] ^ 0x74);
            return chars;
        }
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = new char[encodedChars.length];
        for (int i = 0; i < encodedChars.length; i++) {
            char encodedChar = encodedChars[i];
            int key;
            int i1 = 116;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = i1 = 51;
                    break;
                default:
                    key = i1;
                    break;
            }
            int decodedChar = encodedChar ^ key & 0xff;
            decodedChars[i] = (char) decodedChar;
        }
        return new String(decodedChars).intern();
    }
}
