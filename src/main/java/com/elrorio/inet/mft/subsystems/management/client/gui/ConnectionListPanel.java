package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

class ConnectionListPanel extends JPanel implements ListView<ManagerConnection, ConnectionView> {

    private final ManagerConnectionsPresenter presenter;
    private final Resources resources = new Resources(ManagerSettingsPanel.class.getName() + ConnectionListPanel.strings[8]);

    private final ConnectionsModel model = new ConnectionsModel();
    private final JTable table = new JTable(model);
    private static final String[] strings = {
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
        decode(toChars("")),
        decode(toChars(""))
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

    public ConnectionView displayAddForm(ItemPresenter<ConnectionView> itemPresenter, ItemValidator<ConnectionView> itemValidator) {
        final ConnectionPanel panel = new ConnectionPanel(itemPresenter);
        final ConnectionDialog dialog = createDialog(resources.getString(strings[12]), panel, itemValidator);
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled() ? null : panel;
    }

    public ConnectionView displayEditForm(ItemPresenter<ConnectionView> itemPresenter, ItemValidator<ConnectionView> itemValidator) {
        final ConnectionPanel panel = new ConnectionPanel(itemPresenter);
        final ConnectionDialog dialog = createDialog(resources.getString(strings[11]), panel, itemValidator);
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled() ? null : panel;
    }

    private ConnectionDialog createDialog(String title, ConnectionView panel, ItemValidator<ConnectionView> validator) {
        final Window window = SwingUtilities.getWindowAncestor(this);
        final ConnectionDialog dialog = new ConnectionDialog((Dialog) window, panel, validator);
        dialog.setTitle(title);
        return dialog;
    }

    private void init() {
        setLayout(new BorderLayout());
        table.getTableHeader().setReorderingAllowed(false);
        add(new JScrollPane(table), strings[10]);
        add(createButtonsBar(), strings[9]);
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
        ApplicationAction addAction = new ApplicationAction(resources, strings[7]) {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        };
        ApplicationAction editAction = new ApplicationAction(resources, strings[1]) {
            public void actionPerformed(ActionEvent e) {
                editButtonActionPerformed();
            }
        };
        ApplicationAction deleteAction = new ApplicationAction(resources, strings[4]) {
            public void actionPerformed(ActionEvent e) {
                deleteButtonActionPerformed();
            }
        };
        final ActionMap actionMap = getActionMap();
        actionMap.put(strings[6], addAction);
        actionMap.put(strings[0], editAction);
        actionMap.put(strings[5], deleteAction);
        final JButton addButton = new JButton(addAction);
        final JButton editButton = new JButton(editAction);
        final JButton deleteButton = new JButton(deleteAction);
        JPanel panel = new JPanel(new MigLayout(strings[3]));
        panel.add(addButton, strings[2]);
        panel.add(editButton, strings[2]);
        panel.add(deleteButton, strings[2]);
        return panel;
    }

    private void updateButtons() {
        final ActionMap actionMap = getActionMap();
        actionMap.get(strings[0]).setEnabled(presenter.isEditEnabled(this));
        actionMap.get(strings[5]).setEnabled(presenter.isDeleteEnabled(this));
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

    private static char[] toChars(String s) {
        final char[] chars;
        if ((chars = s.toCharArray()).length < 2) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= '<';
        }
        return chars;
    }

    private static String decode(final char[] array) {
        int n = array.length;
        char[] array2 = array;
        for (int i = 0; i < n; array2[i] = (char) (array2[i] ^ (char) (((i % 5 != 0) ? ((i % 5 == 1) ? 'Q' : ((i % 5 == 2) ? '\u0017' : ((i % 5 == 3) ? 'U' : '<'))) : '3'))), ++i) {
            n = (array2 = array).length;
        }
        return new String(array2).intern();
    }

    private class ConnectionsModel extends AbstractTableModel {

        private List<ManagerConnection> list = new ArrayList<ManagerConnection>();
        private static final String[] strings = {
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };

        public ManagerConnection get(int index) {
            return list.get(index);
        }

        public Collection<ManagerConnection> getItems(int[] indices) {
            final int length = indices.length;
            if (length == 0) {
                return Collections.emptyList();
            } else {
                Collection<ManagerConnection> result = new ArrayList<ManagerConnection>(length);
                for (int index : indices) {
                    result.add(get(index));
                }
                return result;
            }
        }

        public Collection<ManagerConnection> getItems() {
            return new ArrayList<ManagerConnection>(list);
        }

        public void setItems(Collection<ManagerConnection> list) {
            this.list.clear();
            this.list.addAll(list);
            fireTableDataChanged();
        }

        public int getRowCount() {
            return list.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return resources.getString(strings[2]);
                case 1:
                    return resources.getString(strings[1]);
                case 2:
                    return resources.getString(strings[0]);
                default:
                    throw new IllegalArgumentException();
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            final ManagerConnection connection = get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return connection.getName();
                case 1:
                    return connection.getHost();
                case 2:
                    return connection.getPort();
                default:
                    throw new IllegalArgumentException();
            }
        }

        private static char[] toChars(String s) {
            final char[] chars;
            if ((chars = s.toCharArray()).length < 2) {
                final char[] array = chars;
                final int n = 0;
                array[n] ^= 'P';
            }
            return chars;
        }

        private static String decode(final char[] array) {
            int n = array.length;
            char[] array2 = array;
            for (int i = 0; i < n; array2[i] = (char) (array2[i] ^ (char) (((i % 5 != 0) ? ((i % 5 == 1) ? '{' : ((i % 5 == 2) ? '\u001d' : ((i % 5 == 3) ? '!' : 'P'))) : 'K'))), ++i) {
                n = (array2 = array).length;
            }
            return new String(array2).intern();
        }
    }
}
