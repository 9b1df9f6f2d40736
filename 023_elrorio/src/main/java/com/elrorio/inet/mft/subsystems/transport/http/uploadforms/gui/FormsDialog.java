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
    
    private static final Dimension SIZE = new Dimension(500, 600);
    
    private final Resources resources;
    private FormsView.Listener listener;
    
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
    
    public FormsDialog() {
        int guard = FormDialog.guardFlag;
        this.resources = new Resources(encodedStrings[25]);
        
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
        if (AbstractEvent.checkFlag != 0) {
            guard++;
            FormDialog.guardFlag = guard;
        }
    }
    
    public void show(FormsView.Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }
    
    public void hide() {
        dialog.dispose();
    }
    
    public int moveUp(int index) {
        return tableModel.moveUp(index);
    }
    
    public int moveDown(int index) {
        return tableModel.moveDown(index);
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
        ConfirmationDialog.confirmYesNoQuestion(dialog, resources.getString(encodedStrings[20]),
                resources.getString(encodedStrings[21], form.getName()));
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
        panel.add(createDescriptionPanel(), encodedStrings[28]);
        panel.add(createDataPanel(), encodedStrings[18]);
        panel.add(createButtonBar(), encodedStrings[19]);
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
        panel.add(new JScrollPane(table), encodedStrings[18]);
        
        panel.add(createTableButtonBar(), encodedStrings[19]);
        panel.setBorder(UITools.createDataBorder());
        
        return panel;
    }
    
    private void windowClosing() {
        cancelButtonActionPerformed();
    }
    
    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[24], encodedStrings[23], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, encodedStrings[22]);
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
        listener.onSubmit(FormsDialog.this);
    }
    
    private void cancelButtonActionPerformed() {
        listener.onCancel(FormsDialog.this);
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
        JPanel panel = new JPanel(new MigLayout(encodedStrings[24], encodedStrings[23], ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                upButtonActionPerformed();
            }
        });
        panel.add(upButton, encodedStrings[26]);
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
        panel.add(addButton, encodedStrings[27]);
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
        listener.onAdd(FormsDialog.this);
    }
    
    private void editButtonActionPerformed() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow > -1) {
            listener.onEdit(FormsDialog.this, tableModel.get(selectedRow), selectedRow);
        }
    }
    
    private void deleteButtonActionPerformed() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow > -1) {
            listener.onDelete(FormsDialog.this, tableModel.get(selectedRow), selectedRow);
        }
    }
    
    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), 10, encodedStrings[16], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, encodedStrings[17], cancelButton.getAction());
    }
    
    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(encodedStrings[10]));
        
        panelDescriptionLabel.setText(resources.getString(encodedStrings[0]));
        
        upButton.setText(resources.getString(encodedStrings[6]));
        upButton.setMnemonic(resources.getChar(encodedStrings[8]));
        downButton.setText(resources.getString(encodedStrings[13]));
        downButton.setMnemonic(resources.getChar(encodedStrings[2]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(encodedStrings[3]));
        addButton.setMnemonic(resources.getChar(encodedStrings[9]));
        editButton.setText(resources.getString(encodedStrings[11]));
        editButton.setMnemonic(resources.getChar(encodedStrings[12]));
        deleteButton.setText(resources.getString(encodedStrings[15]));
        deleteButton.setMnemonic(resources.getChar(encodedStrings[5]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        
        submitButton.setText(resources.getString(encodedStrings[1]));
        submitButton.setMnemonic(resources.getChar(encodedStrings[7]));
        cancelButton.setText(resources.getString(encodedStrings[14]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[4]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }
    
    private static char[] preDecode(String string) {
        char[] buffer = string.toCharArray();
        if (1 < buffer.length) {
            return buffer;
        }
        buffer[0] ^= 125;
        return buffer;
    }
    
    private static String decode(final char[] buffer) {
        for (int i = 0, l = buffer.length; i < l; i++) {
            buffer[i] ^= i % 5 == 0 ? 51 : i % 5 == 1 ? 57 : i % 5 == 2 ? 3 : i % 5 == 3 ? 124 : 125;
        }
        return new String(buffer).intern();
    }
    
    // @formatter:off
    private static final String[] encodedStrings = {
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode(""))
    };
    // @formatter:on
    
}
