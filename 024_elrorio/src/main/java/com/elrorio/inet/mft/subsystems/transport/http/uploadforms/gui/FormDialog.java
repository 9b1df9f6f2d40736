package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.filetransfer.Registry;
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
import javax.swing.JFrame;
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

    public static int branchFlag;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private final Resources resources = new Resources(strings[16]);

    private final JDialog dialog = UITools.createDialog(Registry.getFrame());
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
    private FormView.Listener listener;


    public FormDialog() {
        int flag = FormDialog.branchFlag;
        init();
        if (flag != 0) {
            AbstractEvent.branchToggle = !AbstractEvent.branchToggle;
        }
    }

    public void show(FormView.Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setNew(boolean isNew) {
        dialog.setTitle(isNew
                ? resources.getString(strings[7])
                : resources.getString(strings[8])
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
        return groupCheckBox.isSelected()
                ? groupsBox.getSelectedItem().toString()
                : null;
    }

    public void setGroup(String group) {
        groupCheckBox.setSelected(
                group != null && groupsBox.getItemCount() > 0
        );
        if (group != null) {
            groupsBox.setSelectedItem(group);
        }
    }


    public void setGroups(String[] groups) {
        int flag = FormDialog.branchFlag;
        groupsBox.removeAllItems();
        for (String item : groups) {
            groupsBox.addItem(item);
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
        tableModel.set(
                element,
                table.getSelectedRow()
        );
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

    public void confirmDeletion(FormElement formElement) throws CancellationException {
        ConfirmationDialog.confirmYesNoQuestion(dialog,
                resources.getString(strings[3]),
                resources.getString(strings[2], formElement.getName()));
    }

    public void showBadNameError() {
        MessageDialog.showError(dialog,
                resources.getString(strings[0]),
                resources.getString(strings[1]));
    }


    public void showNameExistsError(String name) {
        MessageDialog.showError(dialog,
                resources.getString(strings[45]),
                resources.getString(strings[44], name)
        );
    }


    private void init() {
        initDialog();
        initI18n();
        initListeners();
    }

    private void initListeners() {
        initStrokes();
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(descriptionField);
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                FormDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[6]);
        panel.add(createDataPanel(), strings[4]);
        panel.add(createButtonBar(), strings[5]);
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
        panel.add(createNorthPanel(), strings[6]);
        panel.add(createTablePanel(), strings[4]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createNorthPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[11], strings[39], strings[40]));
        panel.add(nameLabel);
        panel.add(nameField, strings[42]);

        panel.add(descriptionLabel);
        panel.add(descriptionField, strings[42]);

        panel.add(promptLabel);

        ButtonGroup group = new ButtonGroup();
        group.add(batchButton);
        group.add(fileButton);
        batchButton.setSelected(true);

        panel.add(batchButton, strings[41]);
        panel.add(fileButton, strings[43]);
        
        groupCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                groupBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        panel.add(groupCheckBox);
        
        groupsBox.setEditable(false);
        groupsBox.setEnabled(false);
        
        panel.add(groupsBox, strings[43]);

        panel.add(enabledBox, strings[43]);
        return panel;
    }

    private void groupBoxItemStateChanged(boolean enabled) {
        groupsBox.setEnabled(enabled);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        initTable();
        panel.add(new JScrollPane(table), strings[4]);
        panel.add(createTableButtonBar(), strings[5]);
        return panel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[11], strings[9], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormDialog.this.submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, strings[13]);

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormDialog.this.cancelButtonActionPerformed();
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
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION
        );
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                FormDialog.this.rowSelected();
            }
        });
    }

    private void rowSelected() {
        int row = table.getSelectedRow();
        int rows = table.getRowCount();
        upButton.setEnabled(row > 0);
        boolean downEnabled = row > -1 && row < rows - 1;
        downButton.setEnabled(downEnabled);
        editButton.setEnabled(row > -1);
        deleteButton.setEnabled(row > -1);
    }

    private JPanel createTableButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[11], strings[9], ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormDialog.this.upButtonActionPerformed();
            }
        });
        panel.add(upButton, strings[10]);

        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormDialog.this.downButtonActionPerformed();
            }
        });
        panel.add(downButton);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormDialog.this.addButtonActionPerformed();
            }
        });
        panel.add(addButton, strings[12]);

        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormDialog.this.editButtonActionPerformed();
            }
        });
        panel.add(editButton);

        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormDialog.this.deleteButtonActionPerformed();
            }
        });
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
            FormElement element = tableModel.get(row);
            listener.onEdit(this, element, row);
        }
    }

    private void deleteButtonActionPerformed() {
        int row = table.getSelectedRow();
        if (row > -1) {
            FormElement element = tableModel.get(row);
            listener.onDelete(this, element, row);
        }
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER, strings[14],
                submitButton.getAction()
        );
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE, strings[15],
                cancelButton.getAction()
        );
    }

    private void initI18n() {
        panelDescriptionLabel.setText(resources.getString(strings[38]));
        nameLabel.setText(resources.getString(strings[21]));
        enabledBox.setText(resources.getString(strings[33]));
        descriptionLabel.setText(resources.getString(strings[30]));
        promptLabel.setText(resources.getString(strings[25]));
        batchButton.setText(resources.getString(strings[20]));
        fileButton.setText(resources.getString(strings[26]));
        
        groupCheckBox.setText(resources.getString(strings[36]));

        upButton.setText(resources.getString(strings[31]));
        upButton.setMnemonic(resources.getChar(strings[34]));
        downButton.setText(resources.getString(strings[23]));
        downButton.setMnemonic(resources.getChar(strings[17]));
        UITools.makeSameWidth(upButton, downButton);

        addButton.setText(resources.getString(strings[19]));
        addButton.setMnemonic(resources.getChar(strings[18]));

        editButton.setText(resources.getString(strings[29]));
        editButton.setMnemonic(resources.getChar(strings[28]));

        deleteButton.setText(resources.getString(strings[32]));
        deleteButton.setMnemonic(resources.getChar(strings[24]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);

        submitButton.setText(resources.getString(strings[22]));
        submitButton.setMnemonic(resources.getChar(strings[27]));
        cancelButton.setText(resources.getString(strings[35]));
        cancelButton.setMnemonic(resources.getChar(strings[37]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // First step of the string table decoding: single-character strings get an extra XOR.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Second step of the string table decoding: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
