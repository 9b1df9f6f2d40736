package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

import net.miginfocom.swing.MigLayout;

public class EntryListDialog {
    private static final Dimension dialogSize;
    final Resources resources = new Resources(EntryListDialog.strings[26]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JTable table;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton viewButton;
    private final JButton addButton;
    private final JButton removeButton;
    private final JButton okButton;
    private final JButton cancelButton;
    List<DataLossPrevention.Entry> entries;
    private EntryListCallback callback;
    private static final String[] strings;


    public EntryListDialog(Component parent) {
        dialog = UITools.createDialog( parent );
        messageLabel = new JLabel();
        table = new JTable(new EntryTableModel(this));
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        viewButton = new JButton();
        addButton = new JButton();
        removeButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        entries = Collections.emptyList();

        setup();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(EntryListCallback callback) {
        Assert.notNull(callback);
        this.callback = callback;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setEntries(List<DataLossPrevention.Entry> entries) {
        Assert.notNull(entries);
        this.entries = entries;
        refreshTable();
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    protected void updateButtons() {
        int row = table.getSelectedRow();
        if (row != -1) {
            moveUpButton.setEnabled(row > 0);
            moveDownButton.setEnabled(row < entries.size() - 1);
            addButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
    }

    protected void moveUp() {
        int index = table.getSelectedRow();
        if (index > 0) {
            callback.moveUp(index);
            table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
        }
    }

    protected void moveDown() {
        int index = table.getSelectedRow();
        if (index != -1 && index < entries.size() - 1) {
            callback.moveDown(index);
            table.getSelectionModel().setSelectionInterval(index + 1, index + 1);
        }
    }

    protected void cancel() {
        callback.cancel();
    }

    protected void edit() {
        int index = table.getSelectedRow();
        if (index != -1) {
            DataLossPrevention.Entry entry = entries.get(index);
            callback.edit(entry, index);
        }
    }

    protected void view() {
        int index = table.getSelectedRow();
        if (index != -1) {
            DataLossPrevention.Entry entry = entries.get(index);
            callback.view(entry);
        }
    }

    protected void add() {
        callback.add(this);
    }

    protected void remove() {
        callback.remove(this);
    }

    private void setup() {
        setupSelection();
        setupDialog();
        setupText();
        setupListeners();
        disableButtons();
    }

    private void setupSelection() {
        setupTable();
    }

    private void setupDialog() {
        dialog.setContentPane( createContent() );
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal( true );
        dialog.setSize( dialogSize );
        dialog.setLocationRelativeTo( dialog.getParent() );
    }

    private void setupText() {
        dialog.setTitle( resources.getString( strings[12] ) );
        messageLabel.setText( resources.getString( strings[13] ) );
        moveUpButton.setText( resources.getString( strings[9] ) );
        moveUpButton.setMnemonic( resources.getChar( strings[14] ) );
        moveDownButton.setText( resources.getString( strings[6] ) );
        moveDownButton.setMnemonic( resources.getChar( strings[17] ) );
        UITools.makeSameWidth( moveUpButton, moveDownButton );
        viewButton.setText(resources.getString(strings[11]));
        viewButton.setMnemonic( resources.getChar( strings[16] ) );
        addButton.setText(resources.getString(strings[5]));
        addButton.setMnemonic( resources.getChar( strings[8] ) );
        removeButton.setText(resources.getString(strings[7]));
        removeButton.setMnemonic( resources.getChar( strings[18] ) );
        UITools.makeSameWidth( viewButton, addButton, removeButton );
        okButton.setText( resources.getString( strings[10] ) );
        okButton.setMnemonic( resources.getChar( strings[19] ) );
        cancelButton.setText( resources.getString( strings[15] ) );
        cancelButton.setMnemonic( resources.getChar( strings[4] ) );
        UITools.makeSameWidth( okButton, cancelButton );
    }

    private void setupListeners() {

        dialog.addWindowListener( new EntryDialogWindowListener( this ) );

        table.getSelectionModel().addListSelectionListener( new EntrySelectionListener(this) );

        moveUpButton.addActionListener( new MoveUpButtonListener( this ) );

        moveDownButton.addActionListener( new MoveDownButtonListener( this ) );

        viewButton.addActionListener( new ViewButtonListener( this ) );

        addButton.addActionListener( new AddButtonListener( this ) );

        removeButton.addActionListener( new RemoveButtonListener( this ) );

        okButton.addActionListener( new OkButtonListener( this ) );

        cancelButton.addActionListener( new CancelButtonListener( this ) );

        setupKeyStrokes();
    }

    private void disableButtons() {
        moveUpButton.setEnabled( false );
        moveDownButton.setEnabled( false );
        addButton.setEnabled( false );
        removeButton.setEnabled( false );
    }

    private void setupTable() {
        final JTableHeader header;
        table.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        header = table.getTableHeader();
        header.setReorderingAllowed( false );
    }

    private JComponent createContent() {
        JPanel panel;

        panel = new JPanel(new BorderLayout( 0, 0 ));

        panel.add( createHeader(), strings[21] );
        panel.add( createTablePanel(), strings[20] );
        panel.add( createFooterPanel(), strings[22] );

        return panel;
    }

    private JPanel createHeader() {
        JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 12, 12 ) );
        panel.setBackground( Color.WHITE );
        panel.add( messageLabel );
        panel.setBorder( new ButtomEtchedBorder() );
        return panel;
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout( 0, 12 ));
        panel.add( new JScrollPane( table ), strings[20] );
        panel.add( createButtonPanel(), strings[22] );
        panel.setBorder( UITools.createDataBorder() );
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel( new MigLayout( strings[0], strings[1], "" ) );
        panel.add( moveUpButton, strings[2] );
        panel.add( moveDownButton );
        panel.add( viewButton, strings[3] );
        panel.add( addButton );
        panel.add( removeButton );

        return panel;
    }


    private JPanel createFooterPanel() {
        JPanel panel = new JPanel( new MigLayout( strings[0], strings[1], "" ) );
        panel.add( okButton, strings[23] );
        panel.add( cancelButton );
        panel.setBorder( UITools.createRecommendedBorder() );

        return panel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke( (JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[25], okButton.getAction() );
        UITools.setupStroke( (JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[24], cancelButton.getAction() );
    }

    private void refreshTable() {
        EntryTableModel model = (EntryTableModel) table.getModel();
        model.fireTableDataChanged();
    }

    private static char[] toXorChars(String arg){
        char[] val = arg.toCharArray();
        if (val.length < 2){
            val[0] ^= 84;
        }
        return val;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] arg){
        for (int i = 0, len = arg.length, k; i < len; ++i){
            switch (i % 5){
                case 0: k = 48; break;
                case 1: k = 47; break;
                case 2: k = 105; break;
                case 3: k = 5; break;
                default: k = 84;
            }
            arg[i] ^= k;
        }
        return new String(arg).intern();
    }
    static {
        strings = new String[]{
                decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                , decode(toXorChars(""))
                };
        dialogSize = new Dimension(500, 400);
    }
}
