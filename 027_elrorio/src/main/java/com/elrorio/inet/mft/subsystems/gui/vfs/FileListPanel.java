package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.ConfirmationDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class FileListPanel extends JPanel implements FileListView
{
    private final FileListController listener;
    private final Resources resources;

    private final FileTableModel model;
    private final JTable table;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton removeButton;
    public static int callCount;

    private static final String[] strings = {
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    public FileListPanel(FileListController listener)
    {
        Assert.notNull(listener);

        this.listener = listener;
        this.resources = new Resources(strings[14]);
        this.model = new FileTableModel();
        this.table = new JTable(model);
        this.moveUpButton = new JButton();
        this.moveDownButton = new JButton();
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.removeButton = new JButton();

        initLayout();
    }

    public int moveRowUp(int row)
    {
        return model.moveRowUp(row);
    }

    public int moveRowDown(int row)
    {
        return model.moveRowDown(row);
    }

    public void selectRow(int row)
    {
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    public void addDescriptor(VirtualFileDescriptor localFileDescriptor)
    {
        model.addDescriptor(localFileDescriptor);
    }

    public void setDescriptor(VirtualFileDescriptor descriptor, int row)
    {
        model.setDescriptor(descriptor, row);
    }

    public void removeRow(int i)
    {
        model.removeDescriptor(i);
    }

    public int getSelectedRow()
    {
        return table.getSelectedRow();
    }

    public void confirmRemove(VirtualFileDescriptor descriptor) throws CancellationException
    {
        ConfirmationDialog.confirmYesNoQuestion(
            this,
            resources.getString(strings[11]),
            resources.getString(strings[12], descriptor.getPath())
        );
    }

    public VirtualFileDescriptor[] getDescriptors()
    {
        return model.getDescriptors();
    }

    public void setDescriptors(VirtualFileDescriptor[] descriptors)
    {
        model.setDescriptors(descriptors);
    }

    private void initLayout()
    {
        setLayout(new BorderLayout(0, 0));
        add(createTablePanel(), strings[10]);
        add(createButtonPanel(), strings[13]);
        initButtonLabels();
        listener.attachPanel(this);
    }

    private JComponent createTablePanel()
    {
        JPanel main = new JPanel(new BorderLayout(0, 0));

        configureTable();

        main.add(new JScrollPane(table), strings[10]);
        main.setBorder(UITools.createRecommendedBorder());

        return main;
    }

    private void configureTable()
    {
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(2).setMinWidth(15);
        table.getColumnModel().getColumn(2).setPreferredWidth(15);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new FileListSelectionListener(this));
    }

    private void updateButtonStates()
    {
        int i = getSelectedRow();
        boolean isSelection = i != -1;

        moveUpButton.setEnabled(isSelection && i > 0);
        moveDownButton.setEnabled(isSelection && i < table.getRowCount() - 1);
        editButton.setEnabled(isSelection);
        removeButton.setEnabled(isSelection);
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[15], strings[17], ""));
        
        moveUpButton.setEnabled(false);
        moveUpButton.addActionListener(new MoveUpButtonListener(this));
        panel.add(moveUpButton, strings[16]);

        moveDownButton.setEnabled(false);
        moveDownButton.addActionListener(new MoveDownButtonListener(this));
        panel.add(moveDownButton);

        addButton.addActionListener(new AddButtonListener(this));
        panel.add(addButton, strings[18]);

        editButton.setEnabled(false);
        editButton.addActionListener(new EditButtonListener(this));
        panel.add(editButton);

        removeButton.setEnabled(false);
        removeButton.addActionListener(new RemoveButtonListener(this));
        panel.add(removeButton);

        panel.setBorder(UITools.createButtonsBorder());

        return panel;
    }

    private void moveSelectedUp()
    {
        int current = getSelectedRow();
        selectRow(moveRowUp(current));
    }

    private void moveSelectedDown()
    {
        int current = getSelectedRow();
        selectRow(moveRowDown(current));
    }

    private void notifyAdd()
    {
        listener.fireAdd(this);
    }

    private void notifyEdit()
    {
        listener.fireEdit(this, model.getDescriptor(getSelectedRow()));
    }

    private void notifyRemove()
    {
        listener.fireRemove(this, model.getDescriptor(getSelectedRow()));
    }

    private void initButtonLabels()
    {
        moveUpButton.setText(resources.getString(strings[4]));
        moveUpButton.setMnemonic(resources.getChar(strings[7]));
        moveDownButton.setText(resources.getString(strings[2]));
        moveDownButton.setMnemonic(resources.getChar(strings[1]));
        UITools.makeSameWidth(moveUpButton, moveDownButton);
        addButton.setText(resources.getString(strings[5]));
        addButton.setMnemonic(resources.getChar(strings[9]));
        editButton.setText(resources.getString(strings[0]));
        editButton.setMnemonic(resources.getChar(strings[3]));
        removeButton.setText(resources.getString(strings[8]));
        removeButton.setMnemonic(resources.getChar(strings[6]));
        UITools.makeSameWidth(addButton, editButton, removeButton);
    }

    static void refreshButtons(FileListPanel panel)
    {
        panel.updateButtonStates();
    }

    static void moveUpAction(FileListPanel panel)
    {
        panel.moveSelectedUp();
    }

    static void moveDownAction(FileListPanel panel)
    {
        panel.moveSelectedDown();
    }

    static void addAction(FileListPanel panel)
    {
        panel.notifyAdd();
    }

    static void editAction(FileListPanel panel)
    {
        panel.notifyEdit();
    }

    static void removeAction(FileListPanel panel)
    {
        panel.notifyRemove();
    }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x72);
        }
        return chars;
    }

    // Decodes a string obfuscated with a five-value repeating XOR key.
    private static String xorToString(char[] encoded)
    {
        for (int i = 0, n = encoded.length; i < n; i++)
        {
            encoded[i] = (char) (encoded[i] ^ (i % 5 == 0 ? 0x0C : i % 5 == 1 ? 0x34 : i % 5 == 2 ? 0x52 : i % 5 == 3 ? 0x2F : 0x72));
        }
        return new String(encoded).intern();
    }

}
