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
import java.awt.event.KeyEvent;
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
    private       Listener listener;

    public FormDialog() {
        int flag = toggleFlag;
        resources = new Resources(encodedStrings[41]);

        dialog = new JDialog();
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
        if (flag != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    public void show(Listener listener) {
        this.listener = listener;
        this.dialog.setVisible(true);
    }

    @Override
    public void hide() {
        this.dialog.dispose();
    }

    public void setNew(boolean aNew) {
        dialog.setTitle(aNew ? resources.getString(encodedStrings[15]) : resources.getString(encodedStrings[16]));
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
        return groupCheckBox.isSelected()? groupsBox.getSelectedItem().toString() : null;
    }

    public void setGroup(String group) {
        groupCheckBox.setSelected(group != null && groupsBox.getItemCount() > 0);
        if (group != null) {
            groupsBox.setSelectedItem(group);
        }
    }

    public void setGroups(String[] groups) {
        int flag = toggleFlag;
        groupsBox.removeAllItems();
        for (String group : groups) {
            groupsBox.addItem(group);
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

    public void delete(int index) {
        tableModel.remove(index);
    }

    public FormElement[] getElements() {
        return tableModel.get();
    }

    public void setElements(FormElement[] elements) {
        tableModel.set(elements);
    }

    public void confirmDeletion(FormElement element) throws CancellationException {
        ConfirmationDialog.confirmYesNoQuestion(dialog, resources.getString(encodedStrings[43]), resources.getString(encodedStrings[42], element.getName()));
    }

    public void showBadNameError() {
        MessageDialog.showError(dialog, resources.getString(encodedStrings[14]), resources.getString(encodedStrings[13]));
    }

    public void showNameExistsError(String name) {
        MessageDialog.showError(dialog, resources.getString(encodedStrings[40]), resources.getString(encodedStrings[39], name));
    }
    
    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                FormDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), encodedStrings[11]);
        panel.add(createDataPanel(), encodedStrings[10]);
        panel.add(createButtonBar(), encodedStrings[12]);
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
        panel.add(createNorthPanel(), encodedStrings[11]);
        panel.add(createTablePanel(), encodedStrings[10]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createNorthPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[2], encodedStrings[7]));
        panel.add(nameLabel);
        panel.add(nameField, encodedStrings[6]);
        panel.add(descriptionLabel);
        panel.add(descriptionField, encodedStrings[6]);
        panel.add(promptLabel);
        ButtonGroup radios = new ButtonGroup();
        radios.add(batchButton);
        radios.add(fileButton);
        batchButton.setSelected(true);
        panel.add(batchButton, encodedStrings[4]);
        panel.add(fileButton, encodedStrings[3]);
        groupCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                groupBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        panel.add(groupCheckBox);
        groupsBox.setEditable(false);
        groupsBox.setEnabled(false);
        panel.add(groupsBox, encodedStrings[3]);
        panel.add(enabledBox, encodedStrings[3]);
        return panel;
    }

    private void groupBoxItemStateChanged(boolean selected) {
        groupsBox.setEnabled(selected);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        initTable();
        panel.add(new JScrollPane(table), encodedStrings[10]);
        panel.add(createTableButtonBar(), encodedStrings[12]);
        return panel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[9], ""));
        submitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submitButtonActionPerformed();
            }
        });

        panel.add(submitButton, encodedStrings[8]);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed();
            }
        });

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
        table.setIntercellSpacing(new Dimension(0,0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(3).setMinWidth(15);
        table.getColumnModel().getColumn(3).setPreferredWidth(15);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                FormDialog.this.rowSelected();
            }
        });
    }

    private void rowSelected() {
        int index = table.getSelectedRow();
        int count = table.getRowCount();
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index > -1 && index < count - 1);
        editButton.setEnabled(index > -1);
        deleteButton.setEnabled(index > -1);
    }


    private JPanel createTableButtonBar() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[9], ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                upButtonActionPerformed();
            }
        });

        panel.add(upButton, encodedStrings[44]);
        downButton.setEnabled(false);
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                downButtonActionPerformed();
            }
        });

        panel.add(downButton);
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed();
            }
        });

        panel.add(addButton, encodedStrings[45]);
        editButton.setEnabled(false);
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed();
            }
        });

        panel.add(editButton);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed();
            }
        });

        panel.add(deleteButton);
        return panel;
    }

    private void upButtonActionPerformed() {
        int selected = table.getSelectedRow();
        int moved = tableModel.moveUp(selected);
        table.getSelectionModel().setSelectionInterval(moved, moved);
    }

    private void downButtonActionPerformed() {
        int selected = table.getSelectedRow();
        int moved = tableModel.moveDown(selected);
        table.getSelectionModel().setSelectionInterval(moved, moved);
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
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[1], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[0], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        panelDescriptionLabel.setText(resources.getString(encodedStrings[37]));
        nameLabel.setText(resources.getString(encodedStrings[29]));
        enabledBox.setText(resources.getString(encodedStrings[33]));
        descriptionLabel.setText(resources.getString(encodedStrings[35]));
        promptLabel.setText(resources.getString(encodedStrings[24]));
        batchButton.setText(resources.getString(encodedStrings[25]));
        fileButton.setText(resources.getString(encodedStrings[38]));
        groupCheckBox.setText(resources.getString(encodedStrings[17]));
        upButton.setText(resources.getString(encodedStrings[34]));
        upButton.setMnemonic(resources.getChar(encodedStrings[36]));
        downButton.setText(resources.getString(encodedStrings[20]));
        downButton.setMnemonic(resources.getChar(encodedStrings[31]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(encodedStrings[28]));
        addButton.setMnemonic(resources.getChar(encodedStrings[19]));
        editButton.setText(resources.getString(encodedStrings[23]));
        editButton.setMnemonic(resources.getChar(encodedStrings[22]));
        deleteButton.setText(resources.getString(encodedStrings[27]));
        deleteButton.setMnemonic(resources.getChar(encodedStrings[21]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        submitButton.setText(resources.getString(encodedStrings[30]));
        submitButton.setMnemonic(resources.getChar(encodedStrings[18]));
        cancelButton.setText(resources.getString(encodedStrings[26]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[32]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public static int toggleFlag = 0;

    // Single-character strings get an extra XOR before the main decoding pass.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Reverses the rotating XOR applied to the string table.
    private static String decodeString(char[] cryptChars) {
        char[] decodedChars = cryptChars;
        int number = decodedChars.length;

        for (int i = 0; i < number; i++) {
            int key;
            key = switch (i % 5) {
                case 0 -> 10;
                case 1 -> 41;
                case 2 -> 79;
                case 3 -> 44;
                default -> 62;
            };
            decodedChars[i] ^= key;
        }

        return new String(decodedChars).intern();
    }

    private static final String[] encodedStrings = {decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars(""))};
}
