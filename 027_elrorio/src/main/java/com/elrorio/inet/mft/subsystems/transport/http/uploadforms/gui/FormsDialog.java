package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.Registry;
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
import javax.swing.WindowConstants;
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

    private static final String[] STRINGS = {decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")), decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")), decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")), decode(chars("")),
            decode(chars("")),
            decode(chars("")),
            decode(chars("")), decode(chars("")),
            decode(chars(""))};

    public FormsDialog() {
        resources = new Resources(STRINGS[6]);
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

    public int moveUp(int row) {
        return tableModel.moveUp(row);
    }

    public int moveDown(int row) {
        return tableModel.moveDown(row);
    }

    public void select(int row) {
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    public void add(Form form) {
        tableModel.add(form);
    }

    public void replace(Form form) {
        tableModel.set(form, table.getSelectedRow());
    }

    public void delete(int row) {
        tableModel.remove(row);
    }

    public void confirmDeletion(Form form) throws CancellationException {
        ConfirmationDialog.
            confirmYesNoQuestion(
                dialog,
                resources.getString(STRINGS[25]),
                resources.getString(STRINGS[26], form.getName()));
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
            public void windowClosing(WindowEvent event) {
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
        panel.add(createDescriptionPanel(), STRINGS[2]);
        panel.add(createDataPanel(), STRINGS[1]);
        panel.add(createButtonBar(), STRINGS[0]);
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
        panel.add(new JScrollPane(table), STRINGS[1]);
        panel.add(createTableButtonBar(), STRINGS[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[5], STRINGS[4], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, STRINGS[3]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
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
            public void valueChanged(ListSelectionEvent event) {
                rowSelected();
            }
        });
    }

    private void rowSelected() {
        int row = table.getSelectedRow();
        int count = table.getRowCount();
        upButton.setEnabled(row > 0);
        downButton.setEnabled(row > -1 && row < count - 1);
        editButton.setEnabled(row > -1);
        deleteButton.setEnabled(row > -1);
    }

    private JPanel createTableButtonBar() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[5], STRINGS[4], ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                upButtonActionPerformed();
            }
        });
        panel.add(upButton, STRINGS[23]);
        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                downButtonActionPerformed();
            }
        });
        panel.add(downButton);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addButtonActionPerformed();
            }
        });
        panel.add(addButton, STRINGS[24]);
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                editButtonActionPerformed();
            }
        });
        panel.add(editButton);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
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
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                      KeyEvent.VK_ENTER,
                      STRINGS[27],
                      submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                      KeyEvent.VK_ESCAPE,
                      STRINGS[28],
                      cancelButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(STRINGS[14]));
        panelDescriptionLabel.setText(resources.getString(STRINGS[17]));
        upButton.setText(resources.getString(STRINGS[8]));
        upButton.setMnemonic(resources.getChar(STRINGS[21]));
        downButton.setText(resources.getString(STRINGS[18]));
        downButton.setMnemonic(resources.getChar(STRINGS[20]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(STRINGS[19]));
        addButton.setMnemonic(resources.getChar(STRINGS[13]));
        editButton.setText(resources.getString(STRINGS[10]));
        editButton.setMnemonic(resources.getChar(STRINGS[9]));
        deleteButton.setText(resources.getString(STRINGS[15]));
        deleteButton.setMnemonic(resources.getChar(STRINGS[7]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        submitButton.setText(resources.getString(STRINGS[22]));
        submitButton.setMnemonic(resources.getChar(STRINGS[16]));
        cancelButton.setText(resources.getString(STRINGS[12]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[11]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
