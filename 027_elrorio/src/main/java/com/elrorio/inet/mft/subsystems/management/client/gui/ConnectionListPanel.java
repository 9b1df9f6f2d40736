package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

class ConnectionListPanel extends JPanel implements ListView<ManagerConnection, ConnectionView> {

    private final ManagerConnectionsPresenter presenter;
    private final Resources resources = new Resources(ManagerSettingsPanel.class.getName() + strings[9]);
    private final ConnectionListPanel$ConnectionsModel model = new ConnectionListPanel$ConnectionsModel(this);
    private final JTable table = new JTable(model);

    private static final String[] strings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
    };

    public ConnectionListPanel(ManagerConnectionsPresenter presenter) {
        init();
        presenter.init(this);
        this.presenter = presenter;
        updateButtons();
    }

    public Collection<ManagerConnection> getItems() {
        return model.getItems();
    }

    public void initItems(Collection<ManagerConnection> items) {
        presenter.setItems(items);
        setItems(items);
    }

    public void setItems(Collection<ManagerConnection> items) {
        model.setItems(items);
    }

    public Collection<ManagerConnection> getSelectedItems() {
        return model.getItems(table.getSelectedRows());
    }

    public ConnectionView displayAddForm(ItemPresenter<ConnectionView> presenter, ItemValidator<ConnectionView> validator) {
        ConnectionPanel panel = new ConnectionPanel(presenter);
        ConnectionDialog dialog = createDialog(resources.getString(strings[8]), panel, validator);
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCancelled() ? null : panel;
    }

    public ConnectionView displayEditForm(ItemPresenter<ConnectionView> presenter, ItemValidator<ConnectionView> validator) {
        ConnectionPanel panel = new ConnectionPanel(presenter);
        ConnectionDialog dialog = createDialog(resources.getString(strings[12]), panel, validator);
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCancelled() ? null : panel;
    }

    private ConnectionDialog createDialog(String title,
                                          ConnectionView panel,
                                          ItemValidator<ConnectionView> validator) {
        Window parent = SwingUtilities.getWindowAncestor(this);
        ConnectionDialog dialog = new ConnectionDialog((Dialog)parent, panel, validator);
        dialog.setTitle(title);

        return dialog;
    }

    private void init() {
        setLayout(new BorderLayout());

        table.getTableHeader().setReorderingAllowed(false);

        add(new JScrollPane(table), strings[10]);
        add(createButtonsBar(), strings[11]);

        initEvents();
    }

    private void initEvents() {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
    }

    private JPanel createButtonsBar() {
        AbstractAction add = new AbstractAction(resources.getString(strings[5])) {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        };

        AbstractAction edit = new AbstractAction(resources.getString(strings[6])) {
            public void actionPerformed(ActionEvent e) {
                editButtonActionPerformed();
            }
        };

        AbstractAction delete = new AbstractAction(resources.getString(strings[3])) {
            public void actionPerformed(ActionEvent e) {
                deleteButtonActionPerformed();
            }
        };

        ActionMap actionMap = getActionMap();
        actionMap.put(strings[0], add);
        actionMap.put(strings[2], edit);
        actionMap.put(strings[1], delete);

        JButton addButton = new JButton(add);
        JButton editButton = new JButton(edit);
        JButton deleteButton = new JButton(delete);

        JPanel buttonsBar = new JPanel(new MigLayout(strings[7]));
        buttonsBar.add(addButton, strings[4]);
        buttonsBar.add(editButton, strings[4]);
        buttonsBar.add(deleteButton, strings[4]);

        return buttonsBar;
    }

    private void updateButtons() {
        ActionMap actionMap = getActionMap();

        actionMap.get(strings[2]).setEnabled(presenter.isEditEnabled(this));
        actionMap.get(strings[1]).setEnabled(presenter.isDeleteEnabled(this));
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

    // Gives the table model access to the panel's resources
    static Resources getResources(ConnectionListPanel panel) {
        return panel.resources;
    }

    private static char[] stringToChars(final String source) {
        char[] chars = source.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x2;
        }

        return chars;
    }

    private static String decodeString(final char[] source) {
        for (int i = 0, l = source.length; i < l; i++) {
            source[i] ^= (char)(i % 5 == 0 ? 35
                                      : i % 5 == 1 ? 113 :
                                                     i % 5 == 2 ? 122 :
                                                                  i % 5 == 3 ? 47 :
                                                                               2);
        }

        return new String(source).intern();
    }
}
