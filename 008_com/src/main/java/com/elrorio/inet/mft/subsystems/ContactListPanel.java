package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.managedtransfer.Registry;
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

public class ContactListPanel extends JPanel implements AddressBookView<AddressBookListener>, TreeItem, Identifiable {

    final Resources resources;

    private final String instanceId;
    private final String title;
    private final Icon icon;
    private final JTable table;
    private final SortableTableModel tableModel;
    private Action addAction;
    private Action editAction;
    private Action deleteAction;
    private Action removeAction;
    List<Contact> contacts;
    private AddressBookListener listener;
    public static int modCount;

    // Encoded string table, decoded once when the class is loaded.
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    public ContactListPanel(String transferGroup) {
        int count = modCount;
        resources = new Resources(ContactListPanel.class.getPackage().getName() + strings[19]);
        instanceId = String.format(strings[20], transferGroup, System.currentTimeMillis());
        title = resources.getString(strings[22]);
        icon = resources.getIcon(strings[21]);
        table = new JTable();
        tableModel = new SortableTableModel(new ContactTableModel(this), table.getTableHeader());
        contacts = new ArrayList<Contact>();
        initialize();
        updateButtons();
        if (AbstractEvent.countInstances) {
            count++;
            modCount = count;
        }
    }

    public String getId() {
        return instanceId;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getText() {
        return title;
    }

    public void addContact(Contact contact) {
        int id = contacts.indexOf(contact);
        if (id != -1) {
            contacts.set(id, contact);
            if (modCount != 0) {
                contacts.add(contact);
            }
        } else {
            contacts.add(contact);
        }
        refreshTable();
    }

    public void removeContact(Contact contact) {
        if (contacts.remove(contact)) {
            refreshTable();
        }
    }

    public void setContacts(Contact... contacts) {
        this.contacts.clear();
        this.contacts.addAll(Arrays.asList(contacts));
        refreshTable();
    }

    public boolean containsContact(Contact contact) {
        return contacts.contains(contact);
    }

    public void setListener(AddressBookListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public void showError(String message) {
        JOptionPane.showMessageDialog(Registry.getFrame(), resources.getString(strings[8], message), resources.getString(strings[7]), JOptionPane.ERROR_MESSAGE);
    }

    public void showInfo(String message) {
        JOptionPane.showMessageDialog(Registry.getFrame(), resources.getString(strings[3]), resources.getString(strings[4]), JOptionPane.ERROR_MESSAGE);
    }

    public void showFailure(String message) {
        JOptionPane.showMessageDialog(Registry.getFrame(), resources.getString(strings[17], message), resources.getString(strings[18]), JOptionPane.ERROR_MESSAGE);
    }

    public void showWarning(String message) {
        JOptionPane.showMessageDialog(Registry.getFrame(), resources.getString(strings[6]), resources.getString(strings[5]), JOptionPane.ERROR_MESSAGE);
    }

    private void refreshTable() {
        ((ContactTableModel) tableModel.getBase()).fireTableDataChanged();
    }

    private void initialize() {
        createActions();
        layoutComponents();
    }

    private void layoutComponents() {
        table.setModel(tableModel);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        tableModel.setSortingStatus(0, 1);
        JPanel list = new JPanel(new BorderLayout(0, 12));
        list.add(new JScrollPane(table), strings[9]);
        list.add(createButtonPanel(), strings[11]);
        list.setBorder(UITools.createRecommendedBorder());
        setLayout(new MigLayout(strings[12]));
        JTabbedPane tabs;
        (tabs = new JTabbedPane()).addTab(title, list);
        add(tabs, strings[10]);
    }

    private JPanel createButtonPanel() {
        JPanel buttons = new JPanel(new MigLayout(strings[2]));
        buttons.add(new JButton(addAction), strings[0]);
        buttons.add(new JButton(editAction), strings[1]);
        buttons.add(new JButton(deleteAction), strings[1]);
        buttons.add(new JButton(removeAction), strings[1]);
        return buttons;
    }

    private void createActions() {
        addAction = new RefreshAction(this, resources, strings[16]);
        editAction = new RefreshAction2(this, resources, strings[14]);
        deleteAction = new DeleteContactAction(this, resources, strings[13]);
        removeAction = new MenuApplicationAction(this, resources, strings[15]);
        table.getSelectionModel().addListSelectionListener(new SelectionForwarder(this));
    }

    final void notifyAddRequested() {
        if (listener != null) {
            listener.addRequested(this);
        }
    }

    final void notifyEditRequested() {
        if (listener != null) {
            listener.editRequested(this);
        }
    }

    final void notifyDeleteRequested() {
        if (listener != null) {
            Contact[] selected = getSelectedContacts();
            if (selected.length != 0) {
                listener.deleteRequested(this, selected[0]);
            }
        }
    }

    final void notifyRemoveRequested() {
        if (listener != null) {
            listener.removeRequested(this, getSelectedContacts());
        }
    }

    final void updateButtons() {
        int selected = table.getSelectedRowCount();
        deleteAction.setEnabled(selected == 1);
        removeAction.setEnabled(selected != 0);
    }

    private Contact[] getSelectedContacts() {
        int count = modCount;
        int[] items = table.getSelectedRows();
        Contact[] contacts = new Contact[items.length];
        for (int i = 0; i < items.length; i++) {
            int row = tableModel.getBaseIndex(items[i]);
            contacts[i] = this.contacts.get(row);
            if (count != 0) {
                break;
            }
        }
        return contacts;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
