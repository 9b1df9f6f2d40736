package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.ConfirmationDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class VirtualFilesPanel extends JPanel implements VirtualFilesView {
    private final VirtualFilesView.Listener listener;
    private final Resources resources;
    private final VirtualFileTableModel model;
    private final JTable table;
    private final JButton upButton;
    private final JButton downButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;

    public VirtualFilesPanel(VirtualFilesView.Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        resources = new Resources(strings[11]);
        model = new VirtualFileTableModel();
        table = new JTable(model);
        upButton = new JButton();
        downButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        init();
    }

    public int moveFileUp(int index) {
        return model.moveUp(index);
    }

    public int moveFileDown(int index) {
        return model.moveDown(index);
    }

    public void selectFile(int index) {
        table.getSelectionModel().setSelectionInterval(index, index);
    }

    public void addFile(VirtualFileDescriptor file) {
        model.add(file);
    }

    public void replaceFile(VirtualFileDescriptor file, int index) {
        model.set(file, index);
    }

    public void deleteFile(int index) {
        model.remove(index);
    }

    public int getSelectedIndex() {
        return table.getSelectedRow();
    }

    public void confirmDeletion(VirtualFileDescriptor file) throws CancellationException {
        ConfirmationDialog.confirmYesNoQuestion(
            this,
            resources.getString(strings[16]),
            resources.getString(strings[17], file.getPath())
        );
    }

    public VirtualFileDescriptor[] getFiles() {
        return model.get();
    }

    public void setFiles(VirtualFileDescriptor[] files) {
        model.set(files);
    }

    private void init() {
        setLayout(new BorderLayout(0, 0));
        add(createDataPanel(), strings[10]);
        add(createButtonBar(), strings[18]);
        initI18n();
        listener.onInit(this);
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        initTable();
        panel.add(new JScrollPane(table), strings[10]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void initTable() {
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(2).setMinWidth(15);
        table.getColumnModel().getColumn(2).setPreferredWidth(15);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    rowSelected();
                }
            }
        });
    }

    private void rowSelected() {
        int selectedIndex = getSelectedIndex();
        boolean isSelected = selectedIndex != -1;
        upButton.setEnabled(isSelected && selectedIndex > 0);
        downButton.setEnabled(isSelected && selectedIndex < table.getRowCount() - 1);
        editButton.setEnabled(isSelected);
        deleteButton.setEnabled(isSelected);
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[14], strings[15], ""));
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                upButtonActionPerformed();
            }
        });
        buttonBar.add(upButton, strings[12]);
        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downButtonActionPerformed();
            }
        });
        buttonBar.add(downButton);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        });
        buttonBar.add(addButton, strings[13]);
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editButtonActionPerformed();
            }
        });
        buttonBar.add(editButton);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteButtonActionPerformed();
            }
        });
        buttonBar.add(deleteButton);
        buttonBar.setBorder(UITools.createButtonsBorder());
        return buttonBar;
    }

    private void upButtonActionPerformed() {
        selectFile(moveFileUp(getSelectedIndex()));
    }

    private void downButtonActionPerformed() {
        selectFile(moveFileDown(getSelectedIndex()));
    }

    private void addButtonActionPerformed() {
        listener.onAddFile(this);
    }

    private void editButtonActionPerformed() {
        listener.onEditFile(this, model.get(getSelectedIndex()));
    }

    private void deleteButtonActionPerformed() {
        listener.onDeleteFile(this, model.get(getSelectedIndex()));
    }

    private void initI18n() {
        upButton.setText(resources.getString(strings[7]));
        upButton.setMnemonic(resources.getChar(strings[8]));
        downButton.setText(resources.getString(strings[6]));
        downButton.setMnemonic(resources.getChar(strings[4]));
        UITools.makeSameWidth(upButton, downButton);
        addButton.setText(resources.getString(strings[0]));
        addButton.setMnemonic(resources.getChar(strings[2]));
        editButton.setText(resources.getString(strings[9]));
        editButton.setMnemonic(resources.getChar(strings[5]));
        deleteButton.setText(resources.getString(strings[3]));
        deleteButton.setMnemonic(resources.getChar(strings[1]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] cloneOfChars = chars;
        for (int i = 0, length = cloneOfChars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    cloneOfChars[i] ^= 0x66;
                    break;
                case 1:
                    cloneOfChars[i] ^= 0x25;
                    break;
                case 2:
                    cloneOfChars[i] ^= 0x5f;
                    break;
                case 3:
                    cloneOfChars[i] ^= 0x3d;
                    break;
                default:
                    cloneOfChars[i] ^= 0x78;
                    break;
            }
        }
        return new String(cloneOfChars).intern();
    }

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

    };
}
