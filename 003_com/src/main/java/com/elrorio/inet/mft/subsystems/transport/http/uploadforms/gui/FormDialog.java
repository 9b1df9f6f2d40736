package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.ConfirmationDialog;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class FormDialog implements FormView {

    private static final java.awt.Dimension SIZE = new java.awt.Dimension(500, 600);

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JCheckBox enabledBox;
    private final JLabel descriptionLabel;
    private final JTextField descriptionField;
    private final JLabel promptLabel;
    private final JRadioButton batchButton;
    private final JRadioButton fileButton;
    private final JCheckBox groupCheckBox;
    private final JComboBox groupsBox;
    private final ElementsTableModel tableModel;
    private final JTable table;
    private final JButton upButton;
    private final JButton downButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;
    private final JButton submitButton;
    private final JButton cancelButton;

    private Listener listener;

    
    public FormDialog() {

        int flag = initFlag;
        this.resources = new Resources(stringTable[9]);

        this.dialog = new JDialog();
        this.panelDescriptionLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.enabledBox = new JCheckBox();
        this.descriptionLabel = new JLabel();
        this.descriptionField = new JTextField();
        this.promptLabel = new JLabel();
        this.batchButton = new JRadioButton();
        this.fileButton = new JRadioButton();
        this.groupCheckBox = new JCheckBox();
        this.groupsBox = new JComboBox();
        this.tableModel = new ElementsTableModel();
        this.table = new JTable(tableModel);
        this.upButton = new JButton();
        this.downButton = new JButton();
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();
        init();
        if (flag != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
    }


    public void show(Listener listener) {

        this.listener = listener;
        dialog.setVisible(true);
    }


    public void hide() {
        
        dialog.dispose();
    }


    public void setNew(boolean adding) {

        dialog.setTitle(adding ? resources.getString(stringTable[5]) : resources.getString(stringTable[6]));
    }


    public String getName() {

        return nameField.getText();
    }


    public void setName(String name) {

        nameField.setText(name);
    }


    public void setNameEditable(boolean editable) {
        
        nameField.setEditable(editable);
    }


    public boolean getEnabled() {

        return enabledBox.isSelected();
    }


    public void setEnabled(boolean enabled) {

        enabledBox.setSelected(enabled);
    }


    public String getDescriptiron() {

        return descriptionField.getText();
    }


    public void setDescription(String description) {

        descriptionField.setText(description);
    }


    public boolean getBatch() {

        return batchButton.isSelected();
    }


    public void setBatch(boolean batch) {

        batchButton.setSelected(batch);
        fileButton.setSelected(!batch);
    }


    public String getGroup() {

        return groupCheckBox.isSelected() ? groupsBox.getSelectedItem().toString() : null;
    }


    public void setGroup(String group) {

        groupCheckBox.setSelected((group != null) && (groupsBox.getItemCount() > 0));
        if (group != null) groupsBox.setSelectedItem(group);
    }


    public void setGroups(String[] groups) {

        int flag = initFlag;
        groupsBox.removeAllItems();
        for (String g : groups) {
            groupsBox.addItem(g);
            if (flag != 0) {
                break;
            }
        }
        if (groups.length > 0) {
            groupsBox.setSelectedIndex(0);
        }
        groupCheckBox.setEnabled(groups.length > 0);
    }


    public void add(FormElement element) {
        
        tableModel.add(element);
    }


    public void replace(FormElement element) {

        tableModel.set(element, table.getSelectedRow());
    }
    
    public void delete(int row) {

        tableModel.remove(row);
    }


    public FormElement[] getElements() {

        return tableModel.get();
    }


    public void setElements(FormElement[] elements) {

        tableModel.set(elements);
    }


    public void confirmDeletion(FormElement element) throws CancellationException {

        ConfirmationDialog.confirmYesNoQuestion(dialog, resources.getString(stringTable[15]),
                resources.getString(stringTable[14], element.getName()));
    }


    public void showBadNameError() {

        MessageDialog.showError(dialog, resources.getString(stringTable[7]), resources.getString(stringTable[8]));
    }


    public void showNameExistsError(String newName) {

        MessageDialog.showError(dialog, resources.getString(stringTable[12]), resources.getString(stringTable[13], newName));
    }


    private void init() {

        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                FormDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initComponentsI18n();
    }


    private JComponent createContentPane() {

        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), stringTable[11]);
        contentPane.add(createDataPanel(), stringTable[10]);
        contentPane.add(createButtonBar(), stringTable[40]);
        return contentPane;
    }
    
    
    private JPanel createDescriptionPanel() {
    
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }


    private JPanel createDataPanel() {

        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(createNorthPanel(), stringTable[11]);
        panel.add(createTablePanel(), stringTable[10]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }


    private JPanel createNorthPanel() {

        JPanel panel = new JPanel(new MigLayout(stringTable[4], stringTable[45], stringTable[42]));

        panel.add(nameLabel);
        panel.add(nameField, stringTable[44]);

        panel.add(descriptionLabel);
        panel.add(descriptionField, stringTable[44]);

        panel.add(promptLabel);

        ButtonGroup buttonGroup3 = new ButtonGroup();
        buttonGroup3.add(batchButton);
        buttonGroup3.add(fileButton);
        batchButton.setSelected(true);

        panel.add(batchButton, stringTable[43]);
        panel.add(fileButton, stringTable[41]);

        groupCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                groupBoxItemStateChanged(e.getStateChange() == 1);
            }
        });
        panel.add(groupCheckBox);
        groupsBox.setEditable(false);
        groupsBox.setEnabled(false);
        panel.add(groupsBox, stringTable[41]);

        panel.add(enabledBox, stringTable[41]);

        return panel;
    }


    private void groupBoxItemStateChanged(boolean state) {

        groupsBox.setEnabled(state);
    }


    private JComponent createTablePanel() {
        
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        initTable();
        panel.add(new JScrollPane(table), stringTable[10]);
        panel.add(createTableButtonBar(), stringTable[40]);
        return panel;
    }

    
    private void windowClosing() {
        
        cancelButtonActionPerformed();
    }


    private JPanel createButtonBar() {

        JPanel panel = new JPanel(new MigLayout(stringTable[4], stringTable[2], ""));
        submitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, stringTable[3]);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }


    private void submitButtonActionPerformed() {

        listener.onSubmit(FormDialog.this);
    }


    private void cancelButtonActionPerformed() {

        listener.onCancel(FormDialog.this);
    }


    private void initTable() {
        
        table.setIntercellSpacing(new java.awt.Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);

        table.getColumnModel().getColumn(3).setMinWidth(15);
        table.getColumnModel().getColumn(3).setPreferredWidth(15);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                rowSelected();
            }
        });
    }


    private void rowSelected() {
        
        int selectedRow = table.getSelectedRow();
        int rowCount = table.getRowCount();
        upButton.setEnabled(selectedRow > 0);
        downButton.setEnabled((selectedRow > -1) && (selectedRow < rowCount - 1));
        editButton.setEnabled(selectedRow > -1);
        deleteButton.setEnabled(selectedRow > -1);
    }


    private JPanel createTableButtonBar() {
        
        JPanel panel = new JPanel(new MigLayout(stringTable[4], stringTable[2], ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                upButtonActionPerformed();
            }
        });
        panel.add(upButton, stringTable[39]);
        downButton.setEnabled(false);
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                downButtonActionPerformed();
            }
        });
        panel.add(downButton);
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                addButtonActionPerformed();
            }
        });
        panel.add(addButton, stringTable[38]);
        editButton.setEnabled(false);
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                editButtonActionPerformed();
            }
        });
        panel.add(editButton);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                deleteButtonActionPerformed();
            }
        });
        panel.add(deleteButton);
        return panel;
    }


    private void upButtonActionPerformed() {

        int row = table.getSelectedRow();
        row = tableModel.moveUp(row);
        table.getSelectionModel().setSelectionInterval(row, row);
    }


    private void downButtonActionPerformed() {

        int row = table.getSelectedRow();
        row = tableModel.moveDown(row);
        table.getSelectionModel().setSelectionInterval(row, row);
    }


    private void addButtonActionPerformed() {

        listener.onAdd(FormDialog.this);
    }


    private void editButtonActionPerformed() {
        
        int selectedRow = table.getSelectedRow();
        if (selectedRow > -1) {
            listener.onEdit(FormDialog.this, tableModel.get(selectedRow), selectedRow);
        }
    }


    private void deleteButtonActionPerformed() {
        
        int selectedRow = table.getSelectedRow();
        if (selectedRow > -1) {
            listener.onDelete(FormDialog.this, tableModel.get(selectedRow), selectedRow);
        }
    }
    
    
    private void setupStrokes() {

        UITools.setupStroke((JComponent) dialog.getContentPane(), java.awt.event.KeyEvent.VK_ENTER, stringTable[1], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), java.awt.event.KeyEvent.VK_ESCAPE, stringTable[0], cancelButton.getAction());
    }
    
    
    private void initComponentsI18n() {

        panelDescriptionLabel.setText(resources.getString(stringTable[26]));
        nameLabel.setText(resources.getString(stringTable[36]));
        enabledBox.setText(resources.getString(stringTable[34]));
        descriptionLabel.setText(resources.getString(stringTable[17]));
        promptLabel.setText(resources.getString(stringTable[22]));
        batchButton.setText(resources.getString(stringTable[23]));
        fileButton.setText(resources.getString(stringTable[25]));
        groupCheckBox.setText(resources.getString(stringTable[29]));
        upButton.setText(resources.getString(stringTable[16]));
        upButton.setMnemonic(resources.getChar(stringTable[35]));
        downButton.setText(resources.getString(stringTable[32]));
        downButton.setMnemonic(resources.getChar(stringTable[31]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(stringTable[20]));
        addButton.setMnemonic(resources.getChar(stringTable[37]));
        editButton.setText(resources.getString(stringTable[19]));
        editButton.setMnemonic(resources.getChar(stringTable[33]));
        deleteButton.setText(resources.getString(stringTable[18]));
        deleteButton.setMnemonic(resources.getChar(stringTable[30]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        submitButton.setText(resources.getString(stringTable[24]));
        submitButton.setMnemonic(resources.getChar(stringTable[21]));
        cancelButton.setText(resources.getString(stringTable[27]));
        cancelButton.setMnemonic(resources.getChar(stringTable[28]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }
    
    public static int initFlag;

    private static final String[] stringTable = new String[]{
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")), decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))};

    // Decodes a string with a repeating five-character XOR key
    private static String decryptString(char[] chars) {

        for (int i = 0, size = chars.length; size > i; i++)              
            chars[i] = (char) (chars[i] ^ "CeNq\u001d".charAt(i % 5));
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {

        char[] bytes = str.toCharArray();
        if (bytes.length < 2) {
            bytes[0] ^= '\u001d';
        }
        return bytes;
    }
    
}
