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
    private static int idCount;
    private static final Icon ICON;

    private static final String[] strings = {
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars(""))
    };

    static {
        ICON = new ImageIcon(ReportsPanel.class.getResource(decode(xorChars(""))), "");
    }

    public ReportsPanel(Listener listener) {
        boolean flag = ReportsPanel.skipFlag;
        Assert.notNull(listener);
        this.listener = listener;
        resources = new Resources(strings[6]);
        tabbedPane = new TreePanel();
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
        id = strings[7] + (idCount++);
        init();
        this.listener.init(this);
        if (AbstractEvent.flowFlag) ReportsPanel.skipFlag = !flag;
    }

    public Report[] getReports() {
        return model.get();
    }

    public void setReports(Report[] reports) {
        model.set(reports);
    }

    public void showDeletionError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[11]), e);
    }

    public void showReloadingError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[4]), e);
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
        return resources.getString(strings[10]);
    }

    public Icon getIcon() {
        return ICON;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    private void init() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[5]);
        panel.add(createButtonBar(), strings[12]);
        tabbedPane.add("", panel);
        tabbedPane.setBorder(UITools.createRecommendedBorder());
        initMenu();
        initI18n();
    }

    private JPanel createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        initTable();
        panel.add(new JScrollPane(table), strings[5]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void initTable() {
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(2).setMinWidth(15);
        table.getColumnModel().getColumn(2).setPreferredWidth(15);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new RowSelected());
    }

    private void rowSelected() {
        boolean b = table.getSelectedRow() != -1;
        viewButton.setEnabled(b);
        deleteButton.setEnabled(b);
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[3], ""));
        reloadButton.addActionListener(new ReloadButtonActionPerformed());
        panel.add(reloadButton, strings[0]);
        addButton.addActionListener(new AddButtonActionPerformed());
        panel.add(addButton, strings[2]);
        viewButton.setEnabled(false);
        viewButton.addActionListener(new ViewButtonActionPerformed());
        panel.add(viewButton);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new DeleteButtonActionPerformed());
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
        int i = table.getSelectedRow();
        if (i == -1) return;
        listener.onViewReport(this, model.get(i));
    }

    private void deleteButtonActionPerformed() {
        int i = table.getSelectedRow();
        if (i == -1) return;
        try {
            ConfirmationDialog.confirmYesNoQuestion(
                panel,
                resources.getString(strings[9]),
                resources.getString(strings[8], model.get(i).getName()));
            listener.onDeleteReport(this, model.get(i));
        } catch (Exception e) {
        }
    }

    private void initMenu() {
        reloadItem.setFont(reloadItem.getFont().deriveFont(Font.PLAIN));
        menu.add(reloadItem);
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);
    }

    private void initI18n() {
        tabbedPane.setTitleAt(0, resources.getString(strings[22]));
        reloadButton.setText(resources.getString(strings[20]));
        reloadButton.setMnemonic(resources.getChar(strings[21]));
        addButton.setText(resources.getString(strings[16]));
        addButton.setMnemonic(resources.getChar(strings[14]));
        viewButton.setText(resources.getString(strings[15]));
        viewButton.setMnemonic(resources.getChar(strings[23]));
        deleteButton.setText(resources.getString(strings[18]));
        deleteButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(addButton, viewButton, deleteButton);
        reloadItem.setText(resources.getString(strings[13]));
        addItem.setText(resources.getString(strings[17]));
    }

    public static boolean skipFlag;

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 12);
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 97 : (i % 5 == 1 ? 34 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 85 : 12)))));
        return new String(chars).intern();
    }

    private class TreePanel extends JTabbedPane {
    }

    private class AddButtonActionPerformed implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            addButtonActionPerformed();
        }
    }

    private class ViewButtonActionPerformed implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            viewButtonActionPerformed();
        }
    }

    private class DeleteButtonActionPerformed implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            deleteButtonActionPerformed();
        }
    }

    private class ReloadButtonActionPerformed implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            reloadButtonActionPerformed();
        }
    }

    private class RowSelected implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            rowSelected();
        }
    }
}
