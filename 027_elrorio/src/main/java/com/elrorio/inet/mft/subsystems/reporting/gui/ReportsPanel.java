package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.ConfirmationDialog;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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

import net.miginfocom.swing.MigLayout;

public class ReportsPanel implements ReportsView, Identifiable, PopupMenuOwner, TreeItem {

    private static final Icon ICON;
    private static int idCount = 0;

    private final ReportsView.Listener listener;
    private final Resources resources;
    private final JTabbedPane tabbedPane;
    private final JPanel panel;
    private final ReportsTableModel model;
    private final JTable table;
    private final JButton reloadButton;
    private final JButton addButton;
    private final JButton viewButton;
    private final JButton deleteButton;
    private final JPopupMenu menu;
    private final JMenuItem reloadItem;
    private final JMenuItem addItem;
    private final String id;

    // When set, VisualReportFormatter flushes only the first working file's image
    public static boolean singlePass;

    public ReportsPanel(ReportsView.Listener listener) {
        boolean wasSinglePass = singlePass;
        Assert.notNull(listener);
        this.listener = listener;
        resources = new Resources(strings[17]);
        tabbedPane = new JTabbedPane();
        panel = new TreePanel();
        model = new ReportsTableModel();
        table = new JTable(model);
        reloadButton = new JButton();
        addButton = new JButton();
        viewButton = new JButton();
        deleteButton = new JButton();
        menu = new JPopupMenu();
        reloadItem = new JMenuItem();
        addItem = new JMenuItem();
        id = strings[16] + (idCount++);
        init();
        this.listener.init(this);
        if (AbstractEvent.flipFlags) {
            singlePass = !wasSinglePass;
        }
    }

    public Report[] getReports() {
        return model.get();
    }

    public void setReports(Report[] reports) {
        model.set(reports);
    }

    public void showDeletionError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[1]), e);
    }

    public void showReloadingError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[13]), e);
    }

    public void removeSelectedRow() {
        final int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        model.remove(selectedRow);
    }

    public void addReport(Report report) {
        model.add(report);
    }

    public String getId() {
        return id;
    }

    public void showMenu(Component component, int x, int y) {
        menu.show(component, x, y);
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return getText();
    }

    public JComponent asJComponent() {
        return panel;
    }

    private void init() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[15]);
        initMenu();
        initI18n();
    }

    private JComponent createTablePanel() {
        final JPanel panel = new JPanel(new BorderLayout(0, 12));
        initTable();
        panel.add(new JScrollPane(table), strings[15]);
        panel.add(createButtonBar(), strings[14]);
        panel.setBorder(UITools.createRecommendedBorder());
        tabbedPane.add("", panel);
        return tabbedPane;
    }

    private void initTable() {
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(2).setMinWidth(15);
        table.getColumnModel().getColumn(2).setPreferredWidth(15);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                rowSelected();
            }
        });
    }

    private void rowSelected() {
        boolean hasSelection = table.getSelectedRow() != -1;
        viewButton.setEnabled(hasSelection);
        deleteButton.setEnabled(hasSelection);
    }

    private JPanel createButtonBar() {
        final JPanel panel = new JPanel(new MigLayout(strings[20], strings[19], ""));
        reloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reloadButtonActionPerformed();
            }
        });
        panel.add(reloadButton, strings[21]);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        });
        panel.add(addButton, strings[18]);
        viewButton.setEnabled(false);
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewButtonActionPerformed();
            }
        });
        panel.add(viewButton);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteButtonActionPerformed();
            }
        });
        panel.add(deleteButton);
        return panel;
    }

    private void reloadButtonActionPerformed() {
        listener.onReload(this);
    }

    private void addButtonActionPerformed() {
        listener.onAddReport(this);
    }

    private void viewButtonActionPerformed() {
        final int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        listener.onViewReport(this, model.get(selectedRow));
    }

    private void deleteButtonActionPerformed() {
        final int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        try {
            ConfirmationDialog.confirmYesNoQuestion(panel, resources.getString(strings[23]), resources.getString(strings[22], model.get(selectedRow).getName()));
            listener.onDeleteReport(this, model.get(selectedRow));
        } catch (Exception e) {
            return;
        }
    }

    private void initMenu() {
        reloadItem.setFont(reloadItem.getFont().deriveFont(Font.PLAIN));
        menu.add(reloadItem);
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);
    }

    private void initI18n() {
        tabbedPane.setTitleAt(0, resources.getString(strings[4]));
        reloadButton.setText(resources.getString(strings[5]));
        reloadButton.setMnemonic(resources.getChar(strings[3]));
        addButton.setText(resources.getString(strings[6]));
        addButton.setMnemonic(resources.getChar(strings[9]));
        viewButton.setText(resources.getString(strings[8]));
        viewButton.setMnemonic(resources.getChar(strings[11]));
        deleteButton.setText(resources.getString(strings[2]));
        deleteButton.setMnemonic(resources.getChar(strings[7]));
        UITools.makeSameWidth(addButton, viewButton, deleteButton);
        reloadItem.setText(resources.getString(strings[12]));
        addItem.setText(resources.getString(strings[10]));
    }

    private class TreePanel extends JPanel implements Identifiable, PopupMenuOwner, TreeItem {

        public String getId() {
            return ReportsPanel.this.getId();
        }

        public void showMenu(Component component, int x, int y) {
            ReportsPanel.this.showMenu(component, x, y);
        }

        public String getText() {
            return ReportsPanel.this.getText();
        }

        public Icon getIcon() {
            return ReportsPanel.this.getIcon();
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" Strings ">
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),};

    static {
        ICON = new ImageIcon(ReportsPanel.class.getResource(decodeString(decodeChars(""))), "");
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    // </editor-fold>
}
