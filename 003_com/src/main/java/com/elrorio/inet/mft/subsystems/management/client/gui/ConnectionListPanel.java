package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Collection;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

class ConnectionListPanel extends JPanel implements ListView<ManagerConnection, ConnectionView> {

    private final ManagerConnectionsPresenter presenter;

    private final Resources resources = new Resources(ManagerSettingsPanel.class.getName() + strings[11]);

    private final ConnectionListPanel$ConnectionsModel model = new ConnectionListPanel$ConnectionsModel(this);

    private final JTable table = new JTable(model);

    private static final String[] strings = { decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")) };

    public ConnectionListPanel(ManagerConnectionsPresenter aPresenter) {
        init();
        aPresenter.init(this);
        presenter = aPresenter;
        updateButtons();
    }

    public Collection<ManagerConnection> getItems() {
        return model.getItems();
    }

    public void setItems(Collection<ManagerConnection> aItems) {
        model.setItems(aItems);
    }

    public Collection<ManagerConnection> getSelectedItems() {
        return model.getItems(table.getSelectedRows());
    }

    public ConnectionView displayAddForm(ItemPresenter<ConnectionView> aPresenter,
            ItemValidator<ConnectionView> aValidator) {
        ConnectionPanel panel = new ConnectionPanel(aPresenter);
        ConnectionDialog dialog = createDialog(resources.getString(strings[10]), panel, aValidator);
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled() ? null : panel;
    }

    public ConnectionView displayEditForm(ItemPresenter<ConnectionView> aPresenter,
            ItemValidator<ConnectionView> aValidator) {
        ConnectionPanel panel = new ConnectionPanel(aPresenter);
        ConnectionDialog dialog = createDialog(resources.getString(strings[12]), panel, aValidator);
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled() ? null : panel;
    }

    private ConnectionDialog createDialog(String aTitle, ConnectionView aView,
            ItemValidator<ConnectionView> aValidator) {
        Window parent = SwingUtilities.getWindowAncestor(this);
        ConnectionDialog dialog = new ConnectionDialog((Dialog) parent, aView, aValidator);
        dialog.setTitle(aTitle);
        return dialog;
    }

    private void init() {
        setLayout(new BorderLayout());
        table.getTableHeader().setReorderingAllowed(false);
        add(new JScrollPane(table), strings[9]);
        add(createButtonsBar(), strings[8]);
        initEvents();
    }

    private void initEvents() {
        table.getSelectionModel().addListSelectionListener(new ConnectionListPanel$1(this));
    }

    private JPanel createButtonsBar() {
        ConnectionListPanel$2 addAction = new ConnectionListPanel$2(this, resources, strings[0]);
        ConnectionListPanel$3 editAction = new ConnectionListPanel$3(this, resources, strings[7]);
        ConnectionListPanel$4 deleteAction = new ConnectionListPanel$4(this, resources, strings[3]);
        ActionMap actionMap = getActionMap();
        actionMap.put(strings[2], addAction);
        actionMap.put(strings[1], editAction);
        actionMap.put(strings[6], deleteAction);
        JButton addButton = new JButton(addAction);
        JButton editButton = new JButton(editAction);
        JButton deleteButton = new JButton(deleteAction);
        JPanel buttonsPanel = new JPanel(new MigLayout(strings[5]));
        buttonsPanel.add(addButton, strings[4]);
        buttonsPanel.add(editButton, strings[4]);
        buttonsPanel.add(deleteButton, strings[4]);
        return buttonsPanel;
    }

    private void updateButtons() {
        ActionMap actionMap = getActionMap();
        actionMap.get(strings[1]).setEnabled(presenter.isEditEnabled(this));
        actionMap.get(strings[6]).setEnabled(presenter.isDeleteEnabled(this));
    }

    private void addButtonActionPerformed() {
        presenter.add(this);
    }

    private void editButtonActionPerformed() {
        presenter.edit(this);
    }

    private void deleteButtonActionPerformed() {
        presenter.delete(this);
    }

    static void _access$100(ConnectionListPanel panel) {
        panel.updateButtons();
    }

    static void _access$200(ConnectionListPanel panel) {
        panel.addButtonActionPerformed();
    }

    static void _access$300(ConnectionListPanel panel) {
        panel.editButtonActionPerformed();
    }

    static void _access$400(ConnectionListPanel panel) {
        panel.deleteButtonActionPerformed();
    }

    static Resources _access$500(ConnectionListPanel panel) {
        return panel.resources;
    }

    private static char[] toChars(String str) {
        char[] charArr = str.toCharArray();
        if (charArr.length < 2) {
            charArr[0] ^= 72;
        }
        return charArr;
    }

    // XOR-decodes an obfuscated string constant with a five-char repeating key
    private static String decode(char[] str) {
        for (int i = 0; i < str.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 72;
                    break;
            }
            str[i] = (char) (str[i] ^ key);
        }
        return (new String(str)).intern();
    }

}
