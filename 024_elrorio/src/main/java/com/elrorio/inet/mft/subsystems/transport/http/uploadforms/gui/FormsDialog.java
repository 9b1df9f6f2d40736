package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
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
    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public FormsDialog() {
        resources = new Resources(strings[4]);
        dialog = UITools.createDialog(Registry.getFrame());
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
    }

    public void show(Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public int moveUp(int i) {
        return tableModel.moveUp(i);
    }

    public int moveDown(int i) {
        return tableModel.moveDown(i);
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
        ConfirmationDialog.confirmYesNoQuestion(dialog, resources.getString(strings[5]), resources.getString(strings[6], form.getName()));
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
           public void windowClosing(WindowEvent e) {
               FormsDialog.this.windowClosing();
           }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), strings[9]);
        contentPane.add(createDataPanel(), strings[7]);
        contentPane.add(createButtonBar(), strings[8]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.WHITE);
        descriptionPanel.add(panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());
        return descriptionPanel;
    }

    private JComponent createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 12));
        initTable();
        dataPanel.add(new JScrollPane(table), strings[7]);
        dataPanel.add(createTableButtonBar(), strings[8]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[3], strings[1], ""));

        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormsDialog.this.submitButtonActionPerformed();
            }
        });
        buttonBar.add(submitButton, strings[28]);

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormsDialog.this.cancelButtonActionPerformed();
            }
        });
        buttonBar.add(cancelButton);

        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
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
                FormsDialog.this.rowSelected();
            }
        });
    }

    private void rowSelected() {
        int selectedRow = table.getSelectedRow();
        int rowCount = table.getRowCount();

        upButton.setEnabled(selectedRow > 0);
        downButton.setEnabled(selectedRow > -1 && selectedRow < rowCount - 1);
        editButton.setEnabled(selectedRow > -1);
        deleteButton.setEnabled(selectedRow > -1);
    }

    private JPanel createTableButtonBar() {
        JPanel tableButtonBar = new JPanel(new MigLayout(strings[3], strings[1], ""));

        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormsDialog.this.upButtonActionPerformed();
            }
        });
        tableButtonBar.add(upButton, strings[0]);

        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormsDialog.this.downButtonActionPerformed();
            }
        });
        tableButtonBar.add(downButton);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormsDialog.this.addButtonActionPerformed();
            }
        });
        tableButtonBar.add(addButton, strings[2]);

        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormsDialog.this.editButtonActionPerformed();
            }
        });
        tableButtonBar.add(editButton);

        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FormsDialog.this.deleteButtonActionPerformed();
            }
        });
        tableButtonBar.add(deleteButton);

        return tableButtonBar;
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
        int selectedRow = table.getSelectedRow();
        if (selectedRow > -1) {
            listener.onEdit(this, tableModel.get(selectedRow), selectedRow);
        }
    }

    private void deleteButtonActionPerformed() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow > -1) {
           listener.onDelete(this, tableModel.get(selectedRow), selectedRow);
        }
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[11], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[10], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(strings[22]));

        panelDescriptionLabel.setText(resources.getString(strings[21]));

        upButton.setText(resources.getString(strings[13]));
        upButton.setMnemonic(resources.getChar(strings[26]));
        downButton.setText(resources.getString(strings[23]));
        downButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(strings[24]));
        addButton.setMnemonic(resources.getChar(strings[14]));
        editButton.setText(resources.getString(strings[15]));
        editButton.setMnemonic(resources.getChar(strings[16]));
        deleteButton.setText(resources.getString(strings[27]));
        deleteButton.setMnemonic(resources.getChar(strings[18]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);

        submitButton.setText(resources.getString(strings[20]));
        submitButton.setMnemonic(resources.getChar(strings[17]));
        cancelButton.setText(resources.getString(strings[25]));
        cancelButton.setMnemonic(resources.getChar(strings[12]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] encodeChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ 'X');
        return chars;
    }

    // XORs each character with a repeating five-character key to recover a string constant.
    private static String decodeString(char[] encoded)
    {
        int length = encoded.length;
        char[] chars = encoded;
        for (int i = 0; i < length; i++)
        {
            char original = chars[i];
            char decoded = (char)(original ^ (i % 5 == 0 ? 'H' : i % 5 == 1 ? '4' : i % 5 == 2 ? '\006' : i % 5 == 3 ? 'p' : 'X'));
            chars[i] = decoded;
        }
        return new String(chars).intern();
    }
}
