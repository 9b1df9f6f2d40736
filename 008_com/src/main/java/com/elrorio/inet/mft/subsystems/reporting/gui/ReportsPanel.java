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

    private static final Icon ICON = new ImageIcon(ReportsPanel.class.getResource(decrypt(
            prepareChars("")
    )), "");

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

    public ReportsPanel(ReportsView.Listener listener) {
        super();
        boolean wasActive = ReportsPanel.active;
        Assert.notNull(listener);
        this.listener = listener;
        this.resources = new Resources(strings[22]);
        this.tabbedPane = new JTabbedPane();
        this.panel = new TreePanel();
        this.model = new ReportsTableModel();
        this.table = new JTable(model);
        this.reloadButton = new JButton();
        this.addButton = new JButton();
        this.viewButton = new JButton();
        this.deleteButton = new JButton();
        this.menu = new JPopupMenu();
        this.reloadItem = new JMenuItem();
        this.addItem = new JMenuItem();
        this.id = strings[23] + idCount++;
        init();
        listener.init(this);
        if (AbstractEvent.active) {
            ReportsPanel.active = !wasActive;
        }
    }

    public Report[] getReports() {
        return model.get();
    }

    public void setReports(Report[] reports) {
        model.set(reports);
    }

    public void showDeletionError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[21]), e);
    }

    public void showReloadingError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[12]), e);
    }

    public void removeSelectedRow() {
        int i = table.getSelectedRow();
        if (i == -1) return;

        model.remove(i);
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

    public String toString() {
        return getText();
    }

    public JComponent asJComponent() {
        return panel;
    }

    private void init() {

        panel.setLayout(new BorderLayout(0, 0));

        panel.add(createTablePanel(), strings[14]);

        initMenu();

        initI18n();

    }

    private JComponent createTablePanel() {

        JPanel result = new JPanel(new BorderLayout(0, 12));

        initTable();
        result.add(new JScrollPane(table), strings[14]);

        result.add(createButtonBar(), strings[13]);

        result.setBorder(UITools.createRecommendedBorder());
        tabbedPane.add("", result);
        return tabbedPane;
    }

    private void initTable() {

        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);

        int width = 15;
        table.getColumnModel().getColumn(2).setMinWidth(width);
        table.getColumnModel().getColumn(2).setPreferredWidth(width);

        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {public void valueChanged(ListSelectionEvent e) {
            rowSelected();
        }});

    }

    private void rowSelected() {
        boolean status = table.getSelectedRow() != -1;
        viewButton.setEnabled(status);
        deleteButton.setEnabled(status);
    }

    private JPanel createButtonBar() {

        JPanel result = new JPanel(new MigLayout(strings[19], strings[17], ""));

        reloadButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
            reloadButtonActionPerformed();
        }});
        result.add(reloadButton, strings[18]);

        addButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
            addButtonActionPerformed();
        }});
        result.add(addButton, strings[20]);

        viewButton.setEnabled(false);
        viewButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
            viewButtonActionPerformed();
        }});
        result.add(viewButton);

        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
            deleteButtonActionPerformed();
        }});
        result.add(deleteButton);

        return result;
    }

    private void reloadButtonActionPerformed() {
        listener.onReload(this);
    }

    private void addButtonActionPerformed() {
        listener.onAddReport(this);
    }

    private void viewButtonActionPerformed() {
        int i = table.getSelectedRow();
        if (i == -1) return;

        listener.onViewReport(this, model.get(i));
    }

    private void deleteButtonActionPerformed() {

        final int i = table.getSelectedRow();
        if (i == -1) return;

        try {
            ConfirmationDialog.confirmYesNoQuestion(
                    panel,
                    resources.getString(strings[15]),
                    resources.getString(strings[16], model.get(i).getName())
            );
            listener.onDeleteReport(this, model.get(i));
        }
        catch (Exception ignored) {
        }
    }

    private void initMenu() {

        reloadItem.setFont(reloadItem.getFont().deriveFont(Font.PLAIN));
        menu.add(reloadItem);

        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);

    }

    private void initI18n() {

        tabbedPane.setTitleAt(0, resources.getString(strings[1]));

        reloadButton.setText(resources.getString(strings[9]));
        reloadButton.setMnemonic(resources.getChar(strings[8]));
        addButton.setText(resources.getString(strings[11]));
        addButton.setMnemonic(resources.getChar(strings[4]));
        viewButton.setText(resources.getString(strings[2]));
        viewButton.setMnemonic(resources.getChar(strings[6]));
        deleteButton.setText(resources.getString(strings[5]));
        deleteButton.setMnemonic(resources.getChar(strings[7]));
        UITools.makeSameWidth(addButton, viewButton, deleteButton);

        reloadItem.setText(resources.getString(strings[3]));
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

    public static boolean active;

    private static char[] prepareChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x5d);
        }
        return result;
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 92;
                case 1 -> 102;
                case 2 -> 10;
                case 3 -> 99;
                default -> 93;
            });
        }
        return new String(result).intern();
    }

    private static final String[] strings = {
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars(""))
    };

}
