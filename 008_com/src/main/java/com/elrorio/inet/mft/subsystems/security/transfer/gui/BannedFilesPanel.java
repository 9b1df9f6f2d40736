package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.managedtransfer.RegularExpressionFileOperationRule;
import com.elrorio.inet.mft.subsystems.gui.ServiceView;
import com.elrorio.inet.mft.subsystems.gui.PageChangeListener;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import net.miginfocom.swing.MigLayout;

public class BannedFilesPanel implements ServiceView<BannedFilesPanel.Listener> {


    private final String id;
    private final Resources resources;

    private final ContentPane contentPane;
    private final JCheckBox enabledBox;

    private final JTable table;
    private final RulesTableModel tableModel;

    private Listener listener;

    private static final String[] STRINGS = {unmask(prepare("")), unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")), unmask(prepare("")),
            unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
            unmask(prepare("")), unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare(""))};


    public BannedFilesPanel () {
        id = UUID.randomUUID().toString();
        resources = new Resources(STRINGS[5]);

        contentPane = new ContentPane();
        tableModel = new RulesTableModel();
        table = new JTable(tableModel);
        table.setDefaultRenderer(Object.class, new TableCellRenderer());
        enabledBox = new JCheckBox();

        init();
    }

    public void show (Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public JComponent asJComponent () {
        return contentPane;
    }


    public boolean isEnabled () {
        return enabledBox.isSelected();
    }

    public void setEnabled (boolean enabled) {
        enabledBox.setSelected(enabled);
    }


    public void addRule (FileOperationRule rule) {
        tableModel.add(rule);
    }

    public Collection<FileOperationRule> getRules () {
        return tableModel.getItems();
    }

    public void setRules (Collection<FileOperationRule> rules) {
        tableModel.setItems(new ArrayList<>(rules));
    }

    public Collection<FileOperationRule> getSelection () {
        return tableModel.filter(table.getSelectedRows());
    }


    public void displayError (Throwable cause) {
        ExceptionPresenter.show(asJComponent(), resources.getString(STRINGS[19]), cause);
    }


    private void init () {
        initActions();
        initTable();
        initContentPane();
        initI18n();
        initListeners();
        initState();
    }

    

    private void initActions () {
        ApplicationAction addAction = new ApplicationAction(resources, STRINGS[15]) {
            public void actionPerformed (ActionEvent event) {
                addRuleActionPerformed();
            }
        };
        ApplicationAction deleteAction = new ApplicationAction(resources, STRINGS[18]) {
            public void actionPerformed (ActionEvent event) {
                deleteRuleActionPerformed();
            }
        };
        ApplicationAction applyAction = new ApplicationAction(resources, STRINGS[16]) {
            public void actionPerformed (ActionEvent event) {
                applyChangesActionPerformed();
            }
        };
        ApplicationAction discardAction = new ApplicationAction(resources, STRINGS[17]) {
            public void actionPerformed (ActionEvent event) {
                discardChangesActionPerformed();
            }
        };
        ActionMap actionMap = contentPane.getActionMap();
        actionMap.put(STRINGS[1], addAction);
        actionMap.put(STRINGS[2], deleteAction);
        actionMap.put(STRINGS[13], applyAction);
        actionMap.put(STRINGS[12], discardAction);
    }

    private void initTable () {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void initContentPane () {
        JPanel dataPanel = new JPanel(new MigLayout(STRINGS[11], STRINGS[10], STRINGS[9]));
        dataPanel.add(enabledBox);
        dataPanel.add(new JScrollPane(table), STRINGS[6]);
        dataPanel.add(createTableButtonBar());
        dataPanel.setBorder(UITools.createDataBorder());

        JPanel buttonsPanel = new JPanel(new BorderLayout(0, 0));
        buttonsPanel.add(dataPanel, STRINGS[7]);
        buttonsPanel.add(createButtonBar(), STRINGS[8]);
        
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(contentPane.getText(), null, buttonsPanel);
        contentPane.setLayout(new BorderLayout(0, 12));
        contentPane.add(tabbedPane, STRINGS[7]);
    }

    private void initI18n () {
        enabledBox.setText(resources.getString(STRINGS[14]));
    }

    private void initListeners () {
        Enabler.bind(enabledBox, table);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged (ListSelectionEvent e) {
                updateButtons();
            }
        });

        table.addPropertyChangeListener(new PropertyChangeListener() {
            private static final String propertyName = unmask(prepare(""));

            public void propertyChange (PropertyChangeEvent event) {
                if (propertyName.equals(event.getPropertyName())) {
                    updateButtons();
                }
            }

            // Turns an encoded literal into the char array that unmask works on.
            private static char[] prepare (String s) {
                char[] cs = s.toCharArray();
                if (cs.length < 2) {
                    cs[0] ^= 5;
                }
                return cs;
            }

            // Restores an encoded literal with a repeating XOR key.
            private static String unmask (char[] cs) {
                int length = cs.length;
                char[] chars = cs;
                for (int i = 0; (length = length) > i; i++) {
                    char[] target = chars;
                    int index = i;
                    char c = target[index];
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 116;
                            break;
                        case 1:
                            key = 101;
                            break;
                        case 2:
                            key = 91;
                            break;
                        case 3:
                            key = 33;
                            break;
                        default:
                            key = 5;
                            break;
                    }
                    target[index] = (char) (c ^ key);
                }
                return new String(chars).intern();
            }
        });
    }

    private void initState () {
        updateButtons();
    }

    private JPanel createTableButtonBar () {
        JPanel buttonsPanel = new JPanel(new MigLayout(STRINGS[4], STRINGS[3], ""));

        ActionMap actionMap = contentPane.getActionMap();
        JButton addButton = new JButton(actionMap.get(STRINGS[1]));
        JButton deleteButton = new JButton(actionMap.get(STRINGS[2]));
        UITools.makeSameWidth(addButton, deleteButton);

        buttonsPanel.add(addButton, STRINGS[0]);
        buttonsPanel.add(deleteButton);

        return buttonsPanel;
    }

    private JPanel createButtonBar () {
        JPanel buttonsPanel = new JPanel(new MigLayout(STRINGS[4], STRINGS[3], ""));

        ActionMap actionMap = contentPane.getActionMap();
        JButton applyButton = new JButton(actionMap.get(STRINGS[13]));
        JButton discardButton = new JButton(actionMap.get(STRINGS[12]));
        UITools.makeSameWidth(applyButton, discardButton);

        buttonsPanel.add(applyButton, STRINGS[0]);
        buttonsPanel.add(discardButton);

        buttonsPanel.setBorder(UITools.createRecommendedBorder());
        return buttonsPanel;
    }

    

    private void addRuleActionPerformed () {
        listener.onAddRule(this);
    }

    private void deleteRuleActionPerformed () {
        listener.onDeleteRule(this);
    }

    private void applyChangesActionPerformed () {
        listener.onApplyChanges(this);
    }

    private void discardChangesActionPerformed () {
        listener.onDiscardChanges(this);
    }


    private void updateButtons () {
        ActionMap actionMap = contentPane.getActionMap();
        Action addAction = actionMap.get(STRINGS[1]);
        Action deleteAction = actionMap.get(STRINGS[2]);
        addAction.setEnabled(isEnabled());
        deleteAction.setEnabled(isEnabled() && table.getSelectedRowCount() != 0);
    }

    // Turns an encoded literal into the char array that unmask works on.
    private static char[] prepare (String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x65;
        }
        return cs;
    }

    // Restores an encoded literal with a repeating XOR key.
    private static String unmask (char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = chars;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 101;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    

    private class RulesTableModel extends AbstractTableModel {

        private List<FileOperationRule> items;

        private static final String[] STRINGS = {unmask(prepare("")),
                unmask(prepare("")),
                unmask(prepare("")),
                unmask(prepare("")),
                unmask(prepare(""))};
        

        public void add (FileOperationRule rule) {
            items.add(rule);
            fireTableDataChanged();
        }


        public List<FileOperationRule> getItems () {
            return items;
        }

        public void setItems (List<FileOperationRule> items) {
            Assert.notNull(items);
            this.items = items;

            fireTableDataChanged();
        }


        public List<FileOperationRule> filter (int[] indices) {
            List<FileOperationRule> rules = new ArrayList<FileOperationRule>(indices.length);
            for (int index : indices) {
                rules.add(items.get(index));
            }
            return rules;
        }


        public int getRowCount () {
            return items.size();
        }

        public int getColumnCount () {
            return 2;
        }

        @Override
        public String getColumnName (int column) {
            return resources.getString(STRINGS[3] + column);
        }

        @Override
        public Class<?> getColumnClass (int column) {
            return String.class;
        }


        public Object getValueAt (int rowIndex, int columnIndex) {
            RegularExpressionFileOperationRule rule = (RegularExpressionFileOperationRule) items.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return rule.getPattern();
                case 1:
                    return getDisplayScopes(rule.getScopes());
                default:
                    throw new IndexOutOfBoundsException(STRINGS[4] + columnIndex);
            }
        }


        private String getDisplayScopes (FileOperationRule.Scope[] scopes) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < scopes.length; ++i) {
                FileOperationRule.Scope scope = scopes[i];
                builder.append(toString(scope));
                if (i != scopes.length - 1) {
                    builder.append(STRINGS[0]);
                }
            }
            return builder.toString();
        }

        private String toString (FileOperationRule.Scope scope) {
            switch (scope) {
                case File:
                    return resources.getString(STRINGS[2]);
                case Directory:
                    return resources.getString(STRINGS[1]);
                default:
                    throw new IllegalArgumentException();
            }
        }

        // Turns an encoded literal into the char array that unmask works on.
        private static char[] prepare (String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x56;
            }
            return cs;
        }

        // Restores an encoded literal with a repeating XOR key.
        private static String unmask (char[] cs) {
            int length = cs.length;
            char[] chars = cs;
            for (int i = 0; (length = length) > i; i++) {
                char[] target = chars;
                int index = i;
                char c = target[index];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 39;
                        break;
                    default:
                        key = 86;
                        break;
                }
                target[index] = (char) (c ^ key);
            }
            return new String(chars).intern();
        }

    }

    private class ContentPane extends JPanel implements Identifiable, TreeItem, PopupMenuOwner {

        private static final String[] STRINGS = {unmask(prepare("")),
                unmask(prepare("")), unmask(prepare("")),
                unmask(prepare(""))};

        public String getId () {
            return id;
        }


        public String getText () {
            return resources.getString(STRINGS[3]);
        }

        public Icon getIcon () {
            return resources.getIcon(STRINGS[0]);
        }


        public void showMenu (Component parent, int x, int y) {
            JPopupMenu popupMenu = new JPopupMenu();
            ActionMap actionMap = getActionMap();

            JMenuItem firstItem = new JMenuItem(actionMap.get(STRINGS[2]));
            firstItem.setFont(firstItem.getFont().deriveFont(Font.PLAIN));
            popupMenu.add(firstItem);
            JMenuItem secondItem = new JMenuItem(actionMap.get(STRINGS[1]));
            secondItem.setFont(secondItem.getFont().deriveFont(Font.PLAIN));
            popupMenu.add(secondItem);

            popupMenu.show(parent, x, y);
        }

        // Turns an encoded literal into the char array that unmask works on.
        private static char[] prepare (String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0xa;
            }
            return cs;
        }

        // Restores an encoded literal with a repeating XOR key.
        private static String unmask (char[] cs) {
            int length = cs.length;
            char[] chars = cs;
            for (int i = 0; (length = length) > i; i++) {
                char[] target = chars;
                int index = i;
                char c = target[index];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 47;
                        break;
                    default:
                        key = 10;
                        break;
                }
                target[index] = (char) (c ^ key);
            }
            return new String(chars).intern();
        }

    }

    private class TableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent (JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            setEnabled(table != null && table.isEnabled());
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

    }

    public static interface Listener extends PageChangeListener<BannedFilesPanel> {

        public void onAddRule (BannedFilesPanel source);

        public void onDeleteRule (BannedFilesPanel source);

    }

}
