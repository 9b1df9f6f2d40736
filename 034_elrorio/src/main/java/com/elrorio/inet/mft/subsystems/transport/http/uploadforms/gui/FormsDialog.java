package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.ConfirmationDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class FormsDialog implements FormsView {

    private static final Dimension SIZE = new Dimension(500, 600);
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final FormsTableModel tableModel;
    private final JTable table;
    private final JButton upButton;
    private final JButton downButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;
    private final JButton submitButton;
    private final JButton cancelButton;
    private Listener listener;

    /**
     * Constructs this object
     */
    public FormsDialog() {
        int flowState = FormDialog.flowState;
        resources = new Resources(strings[28]);
        dialog = new JDialog();
        panelDescriptionLabel = new JLabel();
        tableModel = new FormsTableModel();
        table = new JTable(tableModel);
        upButton = new JButton();
        downButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();
        init();
        if (AbstractEvent.flowEnabled) {
            flowState++;
            FormDialog.flowState = flowState;
        }
    }

    /**
     * Shows this view
     *
     * @param l listener
     */
    public void show(Listener l) {
        listener = l;
        dialog.setVisible(true);
    }

    /**
     * Hides this view
     */
    public void hide() {
        dialog.dispose();
    }

    public int moveUp(int offset) {
        return tableModel.moveUp(offset);
    }

    public int moveDown(int offset) {
        return tableModel.moveDown(offset);
    }

    public void select(int offset) {
        table.getSelectionModel().setSelectionInterval(offset, offset);
    }

    public void add(Form form) {
        tableModel.add(form);
    }

    public void replace(Form form) {
        tableModel.set(form, table.getSelectedRow());
    }

    public void delete(int offset) {
        tableModel.remove(offset);
    }

    public void confirmDeletion(Form form) throws CancellationException {
        ConfirmationDialog.confirmYesNoQuestion(dialog, resources.getString(strings[18]), resources.getString(strings[19], form.getName()));
    }

    public Form[] getForms() {
        return tableModel.get();
    }

    public void setForms(Form[] forms) {
        tableModel.set(forms);
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                FormsDialog.this.windowClosing();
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
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(createDescriptionPanel(), strings[27]);
        pane.add(createDataPanel(), strings[17]);
        pane.add(createButtonBar(), strings[16]);
        return pane;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        initTable();
        panel.add(new JScrollPane(table), strings[17]);
        panel.add(createTableButtonBar(), strings[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[21], strings[23], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, strings[24]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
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
        table.getColumnModel().getColumn(1).setMinWidth(15);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                rowSelected();
            }
        });
    }

    private void rowSelected() {
        int selected = table.getSelectedRow();
        int count = table.getRowCount();
        upButton.setEnabled(selected > 0);
        downButton.setEnabled(selected > -1 && selected < count - 1);
        editButton.setEnabled(selected > -1);
        deleteButton.setEnabled(selected > -1);
    }

    private JPanel createTableButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[21], strings[23], ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                upButtonActionPerformed();
            }
        });
        panel.add(upButton, strings[20]);
        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                downButtonActionPerformed();
            }
        });
        panel.add(downButton);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                addButtonActionPerformed();
            }
        });
        panel.add(addButton, strings[22]);
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                editButtonActionPerformed();
            }
        });
        panel.add(editButton);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                deleteButtonActionPerformed();
            }
        });
        panel.add(deleteButton);
        return panel;
    }

    private void upButtonActionPerformed() {
        select(moveUp(table.getSelectedRow()));
    }

    private void downButtonActionPerformed() {
        select(moveDown(table.getSelectedRow()));
    }

    private void addButtonActionPerformed() {
        listener.onAdd(this);
    }

    private void editButtonActionPerformed() {
        int row = table.getSelectedRow();
        if (row > -1)
            listener.onEdit(this, tableModel.get(row), row);
    }

    private void deleteButtonActionPerformed() {
        int row = table.getSelectedRow();
        if (row > -1)
            listener.onDelete(this, tableModel.get(row), row);
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[26], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[25], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(strings[12]));
        panelDescriptionLabel.setText(resources.getString(strings[2]));
        upButton.setText(resources.getString(strings[7]));
        upButton.setMnemonic(resources.getChar(strings[13]));
        downButton.setText(resources.getString(strings[3]));
        downButton.setMnemonic(resources.getChar(strings[15]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(strings[6]));
        addButton.setMnemonic(resources.getChar(strings[8]));
        editButton.setText(resources.getString(strings[14]));
        editButton.setMnemonic(resources.getChar(strings[0]));
        deleteButton.setText(resources.getString(strings[5]));
        deleteButton.setMnemonic(resources.getChar(strings[1]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        submitButton.setText(resources.getString(strings[10]));
        submitButton.setMnemonic(resources.getChar(strings[11]));
        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[9]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] stringToChars(String text) {
        char[] array = text.toCharArray();
        if (array.length < 2)
            array[0] ^= 73;
        return array;
    }

    private static String decrypt(char a[]) {
        for (int i = 0, j = a.length; j > i; i++) {
            switch (i % 5) {
                case 0 : {
                    a[i] ^= 95;
                    break;
                }
                case 1 : {
                    a[i] ^= 13;
                    break;
                }
                case 2 : {
                    a[i] ^= 33;
                    break;
                }
                case 3 : {
                    a[i] ^= 30;
                    break;
                }
                default: {
                    a[i] ^= 73;
                    break;
                }
            }
            j = a.length;
        }
        return (new String(a)).intern();
    }

    private static final String[] strings = new String[] {
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars(""))
    };

}
