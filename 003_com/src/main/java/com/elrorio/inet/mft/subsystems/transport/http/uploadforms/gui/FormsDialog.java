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
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class FormsDialog implements FormsView {


    public FormsDialog() {
        int initFlag = FormDialog.initFlag;
        this.resources = new Resources(stringTable[28]);
        dialog = new JDialog();
        this.panelDescriptionLabel = new JLabel();
        this.tableModel = new FormsTableModel();
        this.table = new JTable(tableModel);
        this.upButton = new JButton();
        this.downButton = new JButton();
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();
        init();
        if (AbstractEvent.countingEnabled) {
            initFlag++;
            FormDialog.initFlag = initFlag;
        }
    }


    public void show(FormsView.Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public int moveUp(int rowIndex) {
        return tableModel.moveUp(rowIndex);
    }

    public int moveDown(int rowIndex) {
        return tableModel.moveDown(rowIndex);
    }

    public void select(int index) {
        table.getSelectionModel().setSelectionInterval(index, index);
    }

    public void add(Form form) {
        tableModel.add(form);
    }

    public void replace(Form form) {
        tableModel.set(form, table.getSelectedRow());
    }

    public void delete(int index) {
        tableModel.remove(index);
    }

    public void confirmDeletion(Form form) throws CancellationException {
        ConfirmationDialog.confirmYesNoQuestion(
                dialog,
                resources.getString(stringTable[23]),
                resources.getString(stringTable[22], form.getName())
        );
    }

    public Form[] getForms() {
        return tableModel.get();
    }

    public void setForms(Form[] forms) {
        tableModel.set(forms);
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                FormsDialog.this.windowClosing();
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
        panel.add(createDescriptionPanel(), stringTable[26]);
        panel.add(createDataPanel(), stringTable[27]);
        panel.add(createButtonBar(), stringTable[25]);
        return panel;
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
        panel.add(new JScrollPane(table), stringTable[27]);
        panel.add(createTableButtonBar(), stringTable[25]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }


    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(stringTable[4], stringTable[2], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, stringTable[24]);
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
        table.getColumnModel().getColumn(1).setMinWidth(15);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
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
        boolean canMoveDown = selectedRow > -1 && selectedRow < rowCount - 1;
        downButton.setEnabled(canMoveDown);
        editButton.setEnabled(selectedRow > -1);
        deleteButton.setEnabled(selectedRow > -1);
    }

    private JPanel createTableButtonBar() {
        JPanel panel = new JPanel(new MigLayout(stringTable[4], stringTable[2], ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                upButtonActionPerformed();
            }
        });
        panel.add(upButton, stringTable[3]);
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
        panel.add(addButton, stringTable[5]);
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
        select(moveUp(table.getSelectedRow()));
    }

    private void downButtonActionPerformed() {
        select(moveDown(table.getSelectedRow()));
    }

    private void addButtonActionPerformed() {
        listener.onAdd(this);
    }

    private void editButtonActionPerformed() {
        int rowIndex = table.getSelectedRow();
        if (rowIndex > -1) {
            listener.onEdit(this, tableModel.get(rowIndex), rowIndex);
        }
    }

    private void deleteButtonActionPerformed() {
        int rowIndex = table.getSelectedRow();
        if (rowIndex > -1) {
            listener.onDelete(this, tableModel.get(rowIndex), rowIndex);
        }
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, stringTable[1], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, stringTable[0], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(stringTable[21]));
        panelDescriptionLabel.setText(resources.getString(stringTable[20]));
        upButton.setText(resources.getString(stringTable[15]));
        upButton.setMnemonic(resources.getChar(stringTable[9]));
        downButton.setText(resources.getString(stringTable[8]));
        downButton.setMnemonic(resources.getChar(stringTable[6]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(stringTable[13]));
        addButton.setMnemonic(resources.getChar(stringTable[19]));
        editButton.setText(resources.getString(stringTable[12]));
        editButton.setMnemonic(resources.getChar(stringTable[11]));
        deleteButton.setText(resources.getString(stringTable[14]));
        deleteButton.setMnemonic(resources.getChar(stringTable[18]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        submitButton.setText(resources.getString(stringTable[17]));
        submitButton.setMnemonic(resources.getChar(stringTable[10]));
        cancelButton.setText(resources.getString(stringTable[16]));
        cancelButton.setMnemonic(resources.getChar(stringTable[7]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] toXorChars(String chars) {
        char[] buf = chars.toCharArray();
        if (buf.length < 2) {
            buf[0] = (char) (buf[0] ^ 74);
        }
        return buf;
    }

    private static String decryptString(char[] cypherText) {
        int byteLen = cypherText.length;
        char[] plainText = cypherText;
        for (int i = 0; byteLen > i; i++) {
            char c = plainText[i];
            char c0;
            switch (i % 5) {
                case 0:
                    c0 = ';';
                    break;
                case 1:
                    c0 = ' ';
                    break;
                case 2:
                    c0 = '\u001c';
                    break;
                case 3:
                    c0 = ',';
                    break;
                default:
                    c0 = 'J';
            }
            plainText[i] = (char) (c ^ c0);
        }
        return new String(plainText).intern();
    }

    private static final String[] stringTable = {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };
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
    private static final Dimension SIZE;
    private FormsView.Listener listener;

    static {
        SIZE = new Dimension(500, 600);
    }
}
