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

    private static final Icon ICON = new ImageIcon(ReportsPanel.class.getResource(decodeString(xorChars(""))), "");
    private static int idCount;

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

    public static boolean toggled = !true;
    private static final String[] strings = { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")) };
    public ReportsPanel(ReportsView.Listener listener) {
        boolean wasToggled = toggled;
        Assert.notNull(listener);
        this.listener = listener;
        resources = new Resources(strings[1]);
        tabbedPane = new ReportsPanel$TreePanel(this, null);
        panel = new JPanel();
        model = new ReportsTableModel();
        table = new JTable(model);
        reloadButton = new JButton();
        addButton = new JButton();
        viewButton = new JButton();
        deleteButton = new JButton();
        menu = new JPopupMenu();
        reloadItem = new JMenuItem();
        addItem = new JMenuItem();
        id = strings[0] + idCount ++;
        this.init();
        this.listener.init(this);

        if (AbstractEvent.state != 0) {
            toggled = !wasToggled;
        }

    }
    public Report[] getReports() {
        return model.get();
    }
    public void setReports(Report[] reports) {
        model.set(reports);
    }
    public void showDeletionError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[23]), e);
    }
    public void showReloadingError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[8]), e);
    }
    public void removeSelectedRow() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        model.remove(row);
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
        return resources.getString(strings[22]);
    }
    public Icon getIcon() {
        return ICON;
    }
    public JComponent asJComponent() {
        return tabbedPane;
    }
    private void init() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[21]);
        panel.add(createButtonBar(), strings[20]);
        tabbedPane.add("", panel);
        tabbedPane.setBorder(UITools.createRecommendedBorder());
        initMenu();
        initI18n();
    }
    private JPanel createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        initTable();
        panel.add(new JScrollPane(table), strings[21]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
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
        boolean selected = table.getSelectedRow() != -1;
        viewButton.setEnabled(selected);
        deleteButton.setEnabled(selected);
    }
    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[5], ""));

        reloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reloadButtonActionPerformed();
            }
        });
        panel.add(reloadButton, strings[2]);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        });
        panel.add(addButton, strings[4]);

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

        panel.setBorder(UITools.createButtonsBorder());

        return panel;
    }
    private void reloadButtonActionPerformed() {
        listener.onReload(this);
    }
    private void addButtonActionPerformed() {
        listener.onAddReport(this);
    }
    private void viewButtonActionPerformed() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        listener.onViewReport(this, model.get(row));
    }
    private void deleteButtonActionPerformed() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        try {
            ConfirmationDialog.confirmYesNoQuestion(panel, resources.getString(strings[7]), resources.getString(strings[6], model.get(row).getName()));
            listener.onDeleteReport(this, model.get(row));
        } catch (Exception e) { }
    }
    private void initMenu() {
        reloadItem.setFont(reloadItem.getFont().deriveFont(Font.PLAIN));
        menu.add(reloadItem);

        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);
    }
    private void initI18n() {
        tabbedPane.setTitleAt(0, resources.getString(strings[16]));

        reloadButton.setText(resources.getString(strings[17]));
        reloadButton.setMnemonic(resources.getChar(strings[18]));
        addButton.setText(resources.getString(strings[15]));
        addButton.setMnemonic(resources.getChar(strings[14]));
        viewButton.setText(resources.getString(strings[10]));
        viewButton.setMnemonic(resources.getChar(strings[13]));
        deleteButton.setText(resources.getString(strings[19]));
        deleteButton.setMnemonic(resources.getChar(strings[12]));
        UITools.makeSameWidth(addButton, viewButton, deleteButton);

        reloadItem.setText(resources.getString(strings[9]));
        addItem.setText(resources.getString(strings[11]));
    }

    private static char[] xorChars(String s) { char[] chars = s.toCharArray();if (chars.length < 2) chars[0] = (char)((long)chars[0] ^ 45);return chars; }

    // Decodes an obfuscated string literal.
    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 45;
                    break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return new String(s).intern();
    }

}
