package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class NetworkInterfacePanel implements TabItem {

    final Resources resources = new Resources(strings[4]);
    private final JPanel panel;
    private JTable table;
    NetworkInterfaceInfo[] interfaces;
    private static final String[] strings;

    public NetworkInterfacePanel() {
        panel = new JPanel();
        table = new JTable(new NetworkInterfaceTableModel(this, null));
        interfaces = new NetworkInterfaceInfo[0];
        init();
    }

    public String getTitle() {
        return resources.getString(strings[5]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setInterfaces(NetworkInterfaceInfo[] interfaces) {
        Assert.notNull(interfaces);
        this.interfaces = interfaces;
        refreshTable();
    }

    public void clear() {
        setInterfaces(new NetworkInterfaceInfo[0]);
    }

    private void init() {
        initComponents();
        layoutPanel();
    }

    private void initComponents() {
        configureTable();
    }

    private void layoutPanel() {
        panel.setLayout(new MigLayout(strings[1], strings[0], strings[2]));
        panel.add(new JScrollPane(table), strings[3]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(0);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void refreshTable() {
        ((NetworkInterfaceTableModel)table.getModel()).fireTableDataChanged();
    }

    static {
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001d';
        }

        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= ( (i % 5 == 3) ? '\b' : (i % 5 == 0 ? '[' : (i % 5 == 1 ? ')' : (i % 5 == 2 ? 'O' : '\u001d'))) );
        }

        return (new String(chars)).intern();
    }

}
