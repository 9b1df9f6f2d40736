package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.ConfirmationDialog;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

    private final Resources resources = new Resources(RESOURCES_NAME);
    private final JDialog dialog = new JDialog();

    private final JLabel panelDescriptionLabel = new JLabel();
    private final JLabel nameLabel = new JLabel();
    private final JTextField nameField = new JTextField();

    private final JCheckBox enabledBox = new JCheckBox();
    private final JLabel descriptionLabel = new JLabel();
    private final JTextField descriptionField = new JTextField();

    private final JLabel promptLabel = new JLabel();
    private final JRadioButton batchButton = new JRadioButton();
    private final JRadioButton fileButton = new JRadioButton();
    private final JCheckBox groupCheckBox = new JCheckBox();
    private final JComboBox groupsBox = new JComboBox();

    private final ElementsTableModel tableModel = new ElementsTableModel();
    private final JTable table = new JTable(tableModel);
    private final JButton upButton = new JButton();
    private final JButton downButton = new JButton();
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton deleteButton = new JButton();
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();

    private Listener listener;

    public void show(Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setNew(boolean isNew) {
        dialog.setTitle(isNew
                ? resources.getString(NEW_TITLE)
                : resources.getString(EDIT_TITLE)
        );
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
        groupCheckBox.setSelected(group != null && groupsBox.getItemCount() > 0);
        if (group != null) {
            groupsBox.setSelectedItem(group);
        }
    }

    public void setGroups(String[] groups) {
        groupsBox.removeAllItems();
        for (String group : groups) {
            groupsBox.addItem(group);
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
        ConfirmationDialog.confirmYesNoQuestion(dialog, resources.getString(DELETE_CONFIRMATION_TITLE),
                resources.getString(DELETE_CONFIRMATION_MESSAGE, element.getName()));
    }

    public void showBadNameError() {
        MessageDialog.showError(dialog, resources.getString(BAD_NAME_TITLE),
                resources.getString(BAD_NAME_MESSAGE));
    }

    public void showNameExistsError(String name) {
        MessageDialog.showError(dialog, resources.getString(NAME_EXISTS_TITLE),
                resources.getString(NAME_EXISTS_MESSAGE, name));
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
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), HEADER_POSITION);
        panel.add(createDataPanel(), CONTENT_POSITION);
        panel.add(createButtonBar(), FOOTER_POSITION);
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
        panel.add(createNorthPanel(), HEADER_POSITION);
        panel.add(createTablePanel(), CONTENT_POSITION);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createNorthPanel() {
        JPanel panel = new JPanel(new MigLayout(LAYOUT_CONSTRAINTS, NORTH_PANEL_COLUMNS, NORTH_PANEL_ROWS));
        panel.add(nameLabel);
        panel.add(nameField, FIELD_CONSTRAINTS);
        panel.add(descriptionLabel);
        panel.add(descriptionField, FIELD_CONSTRAINTS);
        panel.add(promptLabel);

        ButtonGroup group = new ButtonGroup();
        group.add(batchButton);
        group.add(fileButton);
        batchButton.setSelected(true);
        panel.add(batchButton, BATCH_CONSTRAINTS);
        panel.add(fileButton, OPTION_CONSTRAINTS);

        groupCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                groupBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        panel.add(groupCheckBox);
        groupsBox.setEditable(false);
        groupsBox.setEnabled(false);
        panel.add(groupsBox, OPTION_CONSTRAINTS);
        
        panel.add(enabledBox, OPTION_CONSTRAINTS);

        return panel;
    }

    private void groupBoxItemStateChanged(boolean enabled) {
        groupsBox.setEnabled(enabled);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        initTable();
        panel.add(new JScrollPane(table), CONTENT_POSITION);
        panel.add(createTableButtonBar(), FOOTER_POSITION);
        return panel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(LAYOUT_CONSTRAINTS, BUTTON_BAR_COLUMNS, ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, SUBMIT_CONSTRAINTS);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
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
        table.setIntercellSpacing(new Dimension(0, 0));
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
        int index = table.getSelectedRow();
        int total = table.getRowCount();
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index > -1 && index < total - 1);
        editButton.setEnabled(index > -1);
        deleteButton.setEnabled(index > -1);
    }

    private JPanel createTableButtonBar() {
        JPanel panel = new JPanel(new MigLayout(LAYOUT_CONSTRAINTS, BUTTON_BAR_COLUMNS, ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                upButtonActionPerformed();
            }
        });
        panel.add(upButton, UP_CONSTRAINTS);

        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downButtonActionPerformed();
            }
        });
        panel.add(downButton);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        });
        panel.add(addButton, ADD_CONSTRAINTS);

        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editButtonActionPerformed();
            }
        });
        panel.add(editButton);

        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteButtonActionPerformed();
            }
        });
        panel.add(deleteButton);

        return panel;
    }

    private void upButtonActionPerformed() {
        int index = table.getSelectedRow();
        int newIndex = tableModel.moveUp(index);
        table.getSelectionModel().setSelectionInterval(newIndex, newIndex);
    }

    private void downButtonActionPerformed() {
        int index = table.getSelectedRow();
        int newIndex = tableModel.moveDown(index);
        table.getSelectionModel().setSelectionInterval(newIndex, newIndex);
    }

    private void addButtonActionPerformed() {
        listener.onAdd(this);
    }

    private void editButtonActionPerformed() {
        int index = table.getSelectedRow();
        if (index > -1) {
            listener.onEdit(this, tableModel.get(index), index);
        }
    }

    private void deleteButtonActionPerformed() {
        int index = table.getSelectedRow();
        if (index > -1) {
            listener.onDelete(this, tableModel.get(index), index);
        }
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, SUBMIT_STROKE, submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, CANCEL_STROKE, cancelButton.getAction());
    }

    private void initComponentsI18n() {
        panelDescriptionLabel.setText(resources.getString(PANEL_DESCRIPTION));

        nameLabel.setText(resources.getString(NAME_LABEL));
        enabledBox.setText(resources.getString(ENABLED_BOX));
        descriptionLabel.setText(resources.getString(DESCRIPTION_LABEL));

        promptLabel.setText(resources.getString(PROMPT_LABEL));
        batchButton.setText(resources.getString(BATCH_BUTTON));
        fileButton.setText(resources.getString(FILE_BUTTON));
        groupCheckBox.setText(resources.getString(GROUP_BOX));
        upButton.setText(resources.getString(UP_BUTTON));
        upButton.setMnemonic(resources.getChar(UP_MNEMONIC));
        downButton.setText(resources.getString(DOWN_BUTTON));
        downButton.setMnemonic(resources.getChar(DOWN_MNEMONIC));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(ADD_BUTTON));
        addButton.setMnemonic(resources.getChar(ADD_MNEMONIC));
        editButton.setText(resources.getString(EDIT_BUTTON));
        editButton.setMnemonic(resources.getChar(EDIT_MNEMONIC));
        deleteButton.setText(resources.getString(DELETE_BUTTON));
        deleteButton.setMnemonic(resources.getChar(DELETE_MNEMONIC));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        submitButton.setText(resources.getString(SUBMIT_BUTTON));
        submitButton.setMnemonic(resources.getChar(SUBMIT_MNEMONIC));
        cancelButton.setText(resources.getString(CANCEL_BUTTON));
        cancelButton.setMnemonic(resources.getChar(CANCEL_MNEMONIC));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public FormDialog() {
        init();
    }

    private static final String[] encodedStrings = new String[]{
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))
    };

    private final static String DELETE_CONFIRMATION_TITLE = encodedStrings[0], DELETE_CONFIRMATION_MESSAGE = encodedStrings[1], BAD_NAME_TITLE = encodedStrings[2], BAD_NAME_MESSAGE = encodedStrings[3], NAME_EXISTS_MESSAGE = encodedStrings[4], NAME_EXISTS_TITLE = encodedStrings[5], CANCEL_STROKE = encodedStrings[6],
            SUBMIT_STROKE = encodedStrings[7], PROMPT_LABEL = encodedStrings[8], CANCEL_BUTTON = encodedStrings[9], ENABLED_BOX = encodedStrings[10], GROUP_BOX = encodedStrings[11], NAME_LABEL = encodedStrings[12], CANCEL_MNEMONIC = encodedStrings[13], DOWN_BUTTON = encodedStrings[14],
            BATCH_BUTTON = encodedStrings[15], EDIT_BUTTON = encodedStrings[16], DESCRIPTION_LABEL = encodedStrings[17], DELETE_MNEMONIC = encodedStrings[18], PANEL_DESCRIPTION = encodedStrings[19], EDIT_MNEMONIC = encodedStrings[20], UP_BUTTON = encodedStrings[21], ADD_MNEMONIC = encodedStrings[22],
            SUBMIT_MNEMONIC = encodedStrings[23], FILE_BUTTON = encodedStrings[24], DELETE_BUTTON = encodedStrings[25], DOWN_MNEMONIC = encodedStrings[26], ADD_BUTTON = encodedStrings[27], UP_MNEMONIC = encodedStrings[28], SUBMIT_BUTTON = encodedStrings[29], BUTTON_BAR_COLUMNS = encodedStrings[30],
            LAYOUT_CONSTRAINTS = encodedStrings[31], SUBMIT_CONSTRAINTS = encodedStrings[32], RESOURCES_NAME = encodedStrings[33], EDIT_TITLE = encodedStrings[34], NEW_TITLE = encodedStrings[35], ADD_CONSTRAINTS = encodedStrings[36], UP_CONSTRAINTS = encodedStrings[37], FOOTER_POSITION = encodedStrings[38],
            HEADER_POSITION = encodedStrings[39], CONTENT_POSITION = encodedStrings[40], FIELD_CONSTRAINTS = encodedStrings[41], NORTH_PANEL_ROWS = encodedStrings[42], OPTION_CONSTRAINTS = encodedStrings[43], BATCH_CONSTRAINTS = encodedStrings[44], NORTH_PANEL_COLUMNS = encodedStrings[45];

    private static char[] toScrambledChars(String string) {
        char [] chars = string.toCharArray();
        if(chars.length < 2){
            chars[0] ^= '\r';
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string table
    private static String unscramble(final char [] scrambled) {
        final char[] descrambled = scrambled;
        for (int length = descrambled.length, i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 13;
                    break;
            }
            descrambled[i] = (char) (descrambled[i] ^ key);
        }
        return new String(descrambled).intern();

    }
}
