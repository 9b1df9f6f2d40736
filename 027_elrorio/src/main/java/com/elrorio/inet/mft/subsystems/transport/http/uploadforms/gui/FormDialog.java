package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.Registry;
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
import java.awt.event.KeyEvent;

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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class FormDialog implements FormView {

    private static final Dimension SIZE = new Dimension(500, 600);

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
    private FormView.Listener listener;

    public FormDialog() {
        boolean flag = controlFlag;
        resources = new Resources(encodedStrings[2]);
        
        dialog = UITools.createDialog(Registry.getFrame());
        panelDescriptionLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        enabledBox = new JCheckBox();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        promptLabel = new JLabel();
        batchButton = new JRadioButton();
        fileButton = new JRadioButton();
        groupCheckBox = new JCheckBox();
        groupsBox = new JComboBox();
        tableModel = new ElementsTableModel();
        table = new JTable(tableModel);
        upButton = new JButton();
        downButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();        
        init();
        if (flag) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    public void show(FormView.Listener aListener) {
        this.listener = aListener;
        dialog.setVisible(true);       
    }
    
    public void hide() {
        dialog.dispose();
    }   

    public void setNew(boolean aNew) {
        dialog.setTitle(aNew ? resources.getString(encodedStrings[12]) : resources.getString(encodedStrings[11]));
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String aName) {
        nameField.setText(aName);
    }

    public void setNameEditable(boolean anIsNameEdit) {
        nameField.setEditable(anIsNameEdit);
    }

    public boolean getEnabled() {
        return enabledBox.isSelected();
    }

    public void setEnabled(boolean anIsEnabled) {
        enabledBox.setSelected(anIsEnabled);
    }

    public String getDescriptiron() {
        return descriptionField.getText();
    }

    public void setDescription(String aDescription) {
        descriptionField.setText(aDescription);
    }

    public boolean getBatch() {
        return batchButton.isSelected();
    }

    public void setBatch(boolean anIsBatch) {
        batchButton.setSelected(anIsBatch);
        fileButton.setSelected(!anIsBatch);
    }

    public String getGroup() {
        return groupCheckBox.isSelected() ? groupsBox.getSelectedItem().toString() : null;
    }

    public void setGroup(String aGroup) {
        groupCheckBox.setSelected(aGroup != null && groupsBox.getItemCount() > 0);
        if (aGroup != null) {
            groupsBox.setSelectedItem(aGroup);
        }
    }

    public void setGroups(String[] anElements) {
        boolean flag = controlFlag;
        groupsBox.removeAllItems();
        for (String name : anElements) {
            groupsBox.addItem(name);
            if (flag) {
                break;
            }
        }
        if (anElements.length > 0) {
            groupsBox.setSelectedIndex(0);
        }
        groupCheckBox.setEnabled(anElements.length > 0);
    }

    public void add(FormElement anElement) {
        tableModel.add(anElement);   
    }
    
    public void replace(FormElement anElement) {
        tableModel.set(anElement, table.getSelectedRow());
    }

    public void delete(int index) {
        tableModel.remove(index);
    }

    public FormElement[] getElements() {
        return tableModel.get();
    }

    public void setElements(FormElement[] anElements) {
        tableModel.set(anElements);
    }
    
    public void confirmDeletion(FormElement anElement) throws CancellationException {
        ConfirmationDialog.confirmYesNoQuestion(dialog, resources.getString(encodedStrings[1]), resources.getString(encodedStrings[0], anElement.getName()));
    }
    
    public void showBadNameError() {
        MessageDialog.showError(
                dialog, resources.getString(encodedStrings[17]), 
                resources.getString(encodedStrings[16])
        );        
    }

    public void showNameExistsError(String aName) {
        MessageDialog.showError(
                dialog,
                resources.getString(encodedStrings[20]),
                resources.getString(encodedStrings[21], aName)
        );
    }    
    
    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new FormDialog$1(this));
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), encodedStrings[13]);
        panel.add(createDataPanel(), encodedStrings[9]);
        panel.add(createButtonBar(), encodedStrings[10]);
        return panel;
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
        panel.add(createNorthPanel(), encodedStrings[13]);
        panel.add(createTablePanel(), encodedStrings[9]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }
    
    private JPanel createNorthPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[4], encodedStrings[6], encodedStrings[8]));
        panel.add(nameLabel);
        panel.add(nameField, encodedStrings[5]);
        panel.add(descriptionLabel);
        panel.add(descriptionField, encodedStrings[5]);
        panel.add(promptLabel);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(batchButton);
        buttonGroup.add(fileButton);
        batchButton.setSelected(true);
        panel.add(batchButton, encodedStrings[3]);
        panel.add(fileButton, encodedStrings[7]);
        groupCheckBox.addItemListener(new FormDialog$2(this));
        panel.add(groupCheckBox);
        groupsBox.setEditable(false);
        groupsBox.setEnabled(false);
        panel.add(groupsBox, encodedStrings[7]);
        panel.add(enabledBox, encodedStrings[7]);                       
        return panel;     
    }

    private void groupBoxItemStateChanged(boolean aSelected) {
        groupsBox.setEnabled(aSelected);
    }
    
    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        initTable();
        panel.add(new JScrollPane(table), encodedStrings[9]);
        panel.add(createTableButtonBar(), encodedStrings[10]);        
        return panel;
    }
    
    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[4], encodedStrings[19], ""));                
        submitButton.addActionListener(new FormDialog$3(this));
        panel.add(submitButton, encodedStrings[18]);        
        cancelButton.addActionListener(new FormDialog$4(this));
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void initTable() {
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(3).setMinWidth(15);
        table.getColumnModel().getColumn(3).setPreferredWidth(15);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new FormDialog$5(this));
    }
    
    private void rowSelected() {
        int row = table.getSelectedRow();
        int rowCount = table.getRowCount();
        upButton.setEnabled(row > 0);
        downButton.setEnabled(row > -1 && row < rowCount - 1);
        editButton.setEnabled(row > -1);
        deleteButton.setEnabled(row > -1);
    }
    
    private JPanel createTableButtonBar() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[4], encodedStrings[19], ""));                     
        
        upButton.setEnabled(false);
        upButton.addActionListener(new FormDialog$6(this));
        panel.add(upButton, encodedStrings[45]);
        downButton.setEnabled(false);
        downButton.addActionListener(new FormDialog$7(this));
        panel.add(downButton);
        addButton.addActionListener(new FormDialog$8(this));
        panel.add(addButton, encodedStrings[44]);        
        editButton.setEnabled(false);
        editButton.addActionListener(new FormDialog$9(this));
        panel.add(editButton);        
        deleteButton.setEnabled(false);        
        deleteButton.addActionListener(new FormDialog$10(this));
        panel.add(deleteButton);         
        return panel;
    }    

    private void upButtonActionPerformed() {
        int row = table.getSelectedRow();
        int newRow = tableModel.moveUp(row);
        table.getSelectionModel().setSelectionInterval(newRow, newRow);
    }

    private void downButtonActionPerformed() {
        int row = table.getSelectedRow();
        int newRow = tableModel.moveDown(row);
        table.getSelectionModel().setSelectionInterval(newRow, newRow);
    }
    
    private void addButtonActionPerformed() {
        listener.onAdd(this);
    }

    private void editButtonActionPerformed() {
        int row = table.getSelectedRow();
        if (row > -1) {
            listener.onEdit(this, tableModel.get(row), row);
        }
    }

    private void deleteButtonActionPerformed() {
        int row = table.getSelectedRow();
        if (row > -1) {
            listener.onDelete(this, tableModel.get(row), row);
        }
    }
                       
    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[15], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[14], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        panelDescriptionLabel.setText(resources.getString(encodedStrings[32]));
        nameLabel.setText(resources.getString(encodedStrings[41]));
        enabledBox.setText(resources.getString(encodedStrings[28]));
        descriptionLabel.setText(resources.getString(encodedStrings[34]));
        promptLabel.setText(resources.getString(encodedStrings[40]));
        batchButton.setText(resources.getString(encodedStrings[24]));
        fileButton.setText(resources.getString(encodedStrings[43]));
        groupCheckBox.setText(resources.getString(encodedStrings[33]));
        upButton.setText(resources.getString(encodedStrings[22]));
        upButton.setMnemonic(resources.getChar(encodedStrings[23]));
        downButton.setText(resources.getString(encodedStrings[37]));
        downButton.setMnemonic(resources.getChar(encodedStrings[25]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(encodedStrings[27]));
        addButton.setMnemonic(resources.getChar(encodedStrings[29]));
        editButton.setText(resources.getString(encodedStrings[35]));
        editButton.setMnemonic(resources.getChar(encodedStrings[36]));
        deleteButton.setText(resources.getString(encodedStrings[39]));
        deleteButton.setMnemonic(resources.getChar(encodedStrings[31]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        submitButton.setText(resources.getString(encodedStrings[26]));
        submitButton.setMnemonic(resources.getChar(encodedStrings[42]));
        cancelButton.setText(resources.getString(encodedStrings[38]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[30]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    static void _access$000(FormDialog aDialog) {
        aDialog.windowClosing();
    }

    static void _access$100(FormDialog aDialog, boolean aSelected) {
        aDialog.groupBoxItemStateChanged(aSelected);
    }

    static void _access$200(FormDialog aDialog) {
        aDialog.submitButtonActionPerformed();
    }

    static void _access$300(FormDialog aDialog) {
        aDialog.cancelButtonActionPerformed();
    }

    static void _access$400(FormDialog aDialog) {
        aDialog.rowSelected();
    }

    static void _access$500(FormDialog aDialog) {
        aDialog.upButtonActionPerformed();
    }

    static void _access$600(FormDialog aDialog) {
        aDialog.downButtonActionPerformed();
    }

    static void _access$700(FormDialog aDialog) {
        aDialog.addButtonActionPerformed();
    }

    static void _access$800(FormDialog aDialog) {
        aDialog.editButtonActionPerformed();
    }

    static void _access$900(FormDialog aDialog) {
        aDialog.deleteButtonActionPerformed();
    }

    public static boolean controlFlag;

    private static char[] toXorChars(String aCharset) {
        char[] chars = aCharset.toCharArray();        
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 33);
        }
        return chars;        
    }
    
    // XOR-decodes an obfuscated literal with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= getXorValue(i % 5);
        }
        
        return new String(chars).intern();            
    }
    
    private static char getXorValue(int pos) {
        switch (pos) {
            case 0:
               return (char) 35;
            case 1:
                return (char) 39;
            case 2:
                return (char) 122;
            case 3:
                return (char) 8;
            default:
                return (char) 33;
        }
    }            
    
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
}
