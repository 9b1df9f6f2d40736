package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ContactsPanel extends JPanel implements ContactPanelHost<ContactListener>, TreeItem, Identifiable {

    final Resources resources = new Resources(ContactsPanel.class.getPackage().getName() +
            encodedStrings[4]);

    private final String id;
    private final String text;
    private final Icon icon;
    private final JTable table;
    private final SortableTableModel tableModel;
    private Action addAction;
    private Action editAction;
    private Action viewAction;
    private Action removeAction;

    List<Contact> contacts;
    private ContactListener listener;
    
    public static int instanceCount;

    public ContactsPanel(String group) {
        super();
        int c = instanceCount;
        id = String.format(encodedStrings[5], group, System.currentTimeMillis());
        text = resources.getString(encodedStrings[3]);
        icon = resources.getIcon(encodedStrings[2]);
        table = new JTable();
        tableModel = new SortableTableModel(new ContactTableModel(this), table.getTableHeader());
        contacts = new ArrayList<Contact>();
        initialize();
        updateButtonStates();
        if (AbstractEvent.flag != 0) instanceCount = ++c;
    } //ContactsPanel()


    public String getId() {
        return id;
    } //getId()


    public Icon getIcon() {
        return icon;
    } //getIcon()

    
    public String getText() {
        return text;
    } //getText()


    public void addContact(Contact contact) {
        int index = contacts.indexOf(contact);
        if (index != -1) {
            contacts.set(index, contact);
            if (instanceCount != 0) contacts.add(contact);
        } else {
            contacts.add(contact);
        } //if..else..
        refreshTable();
    } //addContact()


    public void removeContact(Contact contact) {
        if (contacts.remove(contact)) {
            refreshTable();
        } //if
    } //removeContact()
    
    
    public void setContacts(Contact... contacts) {
        this.contacts.clear();
        this.contacts.addAll(Arrays.asList(contacts));
        refreshTable();
    } //setContacts()


    public boolean containsContact(Contact contact) {
        return contacts.contains(contact);
    } //containsContact()


    public void setListener(ContactListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    } //setListener()


    public void showErrorDialog(String error) {
        JOptionPane.showMessageDialog(
                Registry.getFrame(),
                resources.getString(encodedStrings[7], error),
                resources.getString(encodedStrings[6]),
                JOptionPane.ERROR_MESSAGE);
    } //showErrorDialog()


    public void showNoSelectionDialog(String emptyErrorMessage) {
        JOptionPane.showMessageDialog(
                Registry.getFrame(),
                resources.getString(encodedStrings[8]),
                resources.getString(encodedStrings[9]),
                JOptionPane.ERROR_MESSAGE);
    } //showNoSelectionDialog()


    public void showInfoDialog(String message) {
        JOptionPane.showMessageDialog(
            Registry.getFrame(),
            resources.getString(encodedStrings[1], message),
            resources.getString(encodedStrings[0]),
            JOptionPane.ERROR_MESSAGE);
    } //showInfoDialog()

    
    public void showNotSupportedDialog(String message) {
        JOptionPane.showMessageDialog(Registry.getFrame(),
                resources.getString(encodedStrings[21]),
                resources.getString(encodedStrings[22]),
                JOptionPane.ERROR_MESSAGE);
    } //showNotSupportedDialog()


    //##################################################################
    // private members

    private void refreshTable() {
        ((ContactTableModel) tableModel.getBase()).fireTableDataChanged();
    } //refreshTable()


    private void initialize() {
        createActions();
        layoutComponents();
    } //initialize()


    private void layoutComponents() {
        table.setModel(tableModel);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        tableModel.setSortingStatus(0, 1);
        
        JPanel internalPanel = new JPanel( new BorderLayout(0, 12) );
        internalPanel.add( new JScrollPane(table), encodedStrings[14] );
        internalPanel.add( createButtonPanel(), encodedStrings[17] );
        internalPanel.setBorder( UITools.createRecommendedBorder() );
        
        setLayout( new MigLayout(encodedStrings[16]) );
        JTabbedPane pane = new JTabbedPane();
        pane.addTab( text, internalPanel );
        add(pane, encodedStrings[15] );
    } //layoutComponents()


    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[18]));
        buttonPanel.add(new JButton(addAction), encodedStrings[20]);
        buttonPanel.add(new JButton(editAction), encodedStrings[19]);
        buttonPanel.add(new JButton(viewAction), encodedStrings[19]);
        buttonPanel.add(new JButton(removeAction), encodedStrings[19]);
        return buttonPanel;
    } //createButtonPanel()


    private void createActions() {
        addAction = new ServiceAction(this, resources, encodedStrings[11]);
        editAction = new HandlerAction(this, resources, encodedStrings[13]);
        viewAction = new ViewContactAction(this, resources, encodedStrings[10]);
        removeAction = new RemoveContactAction(this, resources, encodedStrings[12]);
        table.getSelectionModel().addListSelectionListener(new ContactSelectionListener(this));
    } //createActions()


    final void fireAddRequested() {
        if (listener != null) listener.addRequested(this);
    } //fireAddRequested()


    final void fireEditRequested() {
        if (listener != null) listener.editRequested(this);
    } //fireEditRequested()


    final void fireViewRequested() {
        if (listener != null) {
            Contact[] contact = getSelectedContacts();
            if (contact.length != 0) {
                listener.viewRequested(this, contact[0]);
            } //if
        } //if
    } //fireViewRequested()


    final void fireRemoveRequested() {
        if (listener != null) listener.removeRequested(this, getSelectedContacts());
    } //fireRemoveRequested()


    final void updateButtonStates() {
        int selectedRowCount = table.getSelectedRowCount();
        viewAction.setEnabled(selectedRowCount == 1);
        removeAction.setEnabled(selectedRowCount != 0);
    } //updateButtonStates()


    private Contact[] getSelectedContacts() {
        int c = instanceCount;
        int[] selectedRows = table.getSelectedRows();
        Contact[] contacts = new Contact[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            int contactIndex = tableModel.getBaseIndex(selectedRows[i]);
            contacts[i] = this.contacts.get(contactIndex);
            if (c != 0) break;
        } //for
        return contacts;
    } //getSelectedContacts()



    private static final String[] encodedStrings = {
        decodeString(toXorChars("")), //0
        decodeString(toXorChars("")), //1
        decodeString(toXorChars("")), //2
        decodeString(toXorChars("")), //3
        decodeString(toXorChars("")), //4
        decodeString(toXorChars("")), //5
        decodeString(toXorChars("")), //6
        decodeString(toXorChars("")), //7
        decodeString(toXorChars("")), //8
        decodeString(toXorChars("")), //9
        decodeString(toXorChars("")), //10
        decodeString(toXorChars("")), //11
        decodeString(toXorChars("")), //12
        decodeString(toXorChars("")), //13
        decodeString(toXorChars("")), //14
        decodeString(toXorChars("")), //15
        decodeString(toXorChars("")), //16
        decodeString(toXorChars("")), //17
        decodeString(toXorChars("")), //18
        decodeString(toXorChars("")), //19
        decodeString(toXorChars("")), //20
        decodeString(toXorChars("")), //21
        decodeString(toXorChars("")), //22
    }; //encodedStrings

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) result[0] ^= '\u0041';
        return result;
    } //toXorChars

    private static String decodeString(char[] result) {
        for (int i = 0, length = result.length; i < length; i++) {
            result[i] ^= (char) (i % 5 == 0 ? 67 : i % 5 == 1 ? 108 : i % 5 == 2 ? 52 : i % 5 == 3 ? 52 : 65);
        } //for
        return new String(result).intern();
    } //decodeString
    //------------------------------------------------------------------

}
