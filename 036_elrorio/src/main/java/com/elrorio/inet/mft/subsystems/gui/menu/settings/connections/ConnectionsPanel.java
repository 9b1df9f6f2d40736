package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.gui.NamedComponent;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ConnectionsPanel implements NamedComponent {
    private final JPanel panel;
    private final JTable table;
    private final JCheckBox optionOneBox;
    private final JCheckBox optionTwoBox;
    private final JButton editButton;
    private final JButton newButton;
    private final JButton removeButton;
    private final JButton duplicateButton;
    List<ManagerConnection> connections;
    private ConnectionsListener listener;
    final Localizer translator;
    ManagerConnection selectedConnection;

    public ConnectionsPanel() {
        translator = new Localizer(strings[18]);
        panel = new JPanel();
        table = new JTable(new ConnectionTableModel(this, null));
        optionOneBox = new JCheckBox();
        optionTwoBox = new JCheckBox();
        editButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();
        duplicateButton = new JButton();
        connections = Collections.emptyList();
        initComponents();
    }

    public void setListener(ConnectionsListener connectionsListener) {
        Preconditions.checkNotNull(connectionsListener);
        this.listener = connectionsListener;
    }

    @Override
    public String getDisplayName() {
        return translator.getString(strings[15]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setConnections(Set<ManagerConnection> managerConnections) {
        this.connections = new LinkedList<ManagerConnection>(managerConnections);
        Collections.sort(connections, new ManagerConnection.NameComparator());
        refreshTable();
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        duplicateButton.setEnabled(false);
    }

    public void setSelectedConnection(ManagerConnection connection) {
        this.selectedConnection = connection;
        refreshTable();
    }

    public boolean isOptionOneSelected() {
        return optionOneBox.isSelected();
    }

    public void setOptionOne(boolean selected) {
        optionOneBox.setSelected(selected);
    }

    public boolean isOptionTwoSelected() {
        return optionTwoBox.isSelected();
    }

    public void setOptionTwo(boolean selected) {
        optionTwoBox.setSelected(selected);
    }

    protected void updateButtonStates() {
        if( this.table.getSelectedRow() != -1 ) {
            this.editButton.setEnabled(true);
            this.removeButton.setEnabled(true);
            this.duplicateButton.setEnabled(connections.size() > 1);
        }
    }

    protected void editSelected() {
        int row = table.getSelectedRow();
        if( row != -1 ) {
            ManagerConnection connection = connections.get(row);
            listener.editConnection(connection);
            table.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    protected void addNew() {
        listener.addConnection();
    }

    protected void removeSelected() {
        int row = table.getSelectedRow();
        if( row != -1 ) {
            ManagerConnection connection = connections.get(row);
            listener.removeConnection(connection);
        }
    }

    protected void duplicateSelected() {
        int row = table.getSelectedRow();
        if( row != -1 ) {
            ManagerConnection connection = connections.get(row);
            listener.duplicateConnection(connection);
        }
    }

    private void initComponents() {
        configureTable();
        layoutComponents();
        setButtonLabels();
        addListeners();
        disableButtons();
    }

    private void configureTable() {
        configureSelectionModel();
    }

    private void layoutComponents() {
        panel.setLayout(new MigLayout(strings[0], strings[3], strings[1]));
        panel.add(createTablePanel(), strings[2]);

        panel.add(optionOneBox, strings[2]);
        panel.add(optionTwoBox, strings[2]);

        panel.setBorder(DialogLayoutTools.createDefaultBorder());
    }

    private void setButtonLabels() {
        editButton.setText(translator.getString(strings[8]));

        newButton.setText(translator.getString(strings[6]));
        newButton.setMnemonic(translator.getMnemonic(strings[10]));

        removeButton.setText(translator.getString(strings[14]));
        removeButton.setMnemonic(translator.getMnemonic(strings[13]));

        duplicateButton.setText(translator.getString(strings[7]));
        duplicateButton.setMnemonic(translator.getMnemonic(strings[9]));

        DialogLayoutTools.equalizeButtonSizes(newButton, removeButton, duplicateButton);

        optionOneBox.setText(translator.getString(strings[12]));
        optionTwoBox.setText(translator.getString(strings[11]));
    }

    private void addListeners() {
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));
        editButton.addActionListener(new EditActionListener(this));
        newButton.addActionListener(new NewActionListener(this));
        removeButton.addActionListener(new RemoveActionListener(this));
        duplicateButton.addActionListener(new DuplicateActionListener(this));
    }

    private void disableButtons() {
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        duplicateButton.setEnabled(false);
    }

    private void configureSelectionModel() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JPanel createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 12));
        tablePanel.add(new JScrollPane(table), strings[4]);
        tablePanel.add(createButtonPanel(), strings[5]);
        return tablePanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[0], strings[17], ""));
        buttonPanel.add(editButton);
        buttonPanel.add(newButton, strings[16]);
        buttonPanel.add(removeButton);
        buttonPanel.add(duplicateButton);
        return buttonPanel;
    }

    private void refreshTable() {
        ((ConnectionTableModel)table.getModel()).fireTableDataChanged();
    }

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };
    }

    // Decodes an obfuscated string literal by XOR-ing each char with a rotating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
