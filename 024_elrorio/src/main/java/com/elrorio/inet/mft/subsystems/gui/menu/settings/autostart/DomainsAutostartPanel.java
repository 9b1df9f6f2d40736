package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.inet.transfer.DomainsAutostart;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree.Item;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class DomainsAutostartPanel implements Item {
    private static final Icon icon = new ImageIcon(DomainsAutostartPanel.class.getResource(decode(unmask(""))), "");
    private static final String[] STRINGS = {decode(unmask("")),
            decode(unmask("")), decode(unmask(""))};
    private final Resources resources;
    private final JTabbedPane tabbedPane;
    private final JTable table;
    private List<Pair<String, Boolean>> rows;
    private DomainsAutostart domains;

    public DomainsAutostartPanel() {
        resources = new Resources(STRINGS[2]);
        tabbedPane = new JTabbedPane();
        table = new JTable(new AutostartTableModel(this));
        rows = Collections.emptyList();

        addTab();
    }

    private void addTab() {
        tabbedPane.addTab(getText(), createPanel());
    }

    private JComponent createPanel() {
        configureTable();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), STRINGS[1]);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(0);
        table.getTableHeader().setReorderingAllowed(false);

        table.addMouseListener(new AutostartMouseListener(this));
        table.addKeyListener(new AutostartKeyListener(this));
    }

    protected void toggleSelectedRow() {
        int index = table.getSelectedRow();
        int column = table.getSelectedColumn();

        if (index != -1 && column == 1) {
            Pair<String, Boolean> row = rows.get(index);
            boolean newValue = !row.second;
            domains.set(row.first, newValue);

            row.second = newValue;

            AutostartTableModel model = (AutostartTableModel) table.getModel();
            model.fireTableDataChanged();

            table.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    public String getName() {
        return resources.getString(STRINGS[0]);
    }

    public String getText() {
        return resources.getString(STRINGS[0]);
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    public void setDomains(DomainsAutostart domains) {
        this.domains = domains;
        rows = domains.asList();

        Collections.sort(rows, new AutostartRowComparator(this));

        AutostartTableModel model = (AutostartTableModel) table.getModel();
        model.fireTableDataChanged();
    }

    public DomainsAutostart getDomains() {
        return domains;
    }

    static List getRows(DomainsAutostartPanel panel) {
        return panel.rows;
    }

    static Resources getResources(DomainsAutostartPanel panel) {
        return panel.resources;
    }

    // Restores the obfuscated string constants.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
