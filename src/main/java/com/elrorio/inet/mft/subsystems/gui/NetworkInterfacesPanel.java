package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class NetworkInterfacesPanel implements SettingsPage {

    final Resources resources = new Resources(strings[0]);
    private final JPanel panel = new JPanel();

    private JTable table = new JTable(new NetworkInterfaceTableModel(this, null));

    NetworkInterfaceInfo[] interfaces = new NetworkInterfaceInfo[0];

    public NetworkInterfacesPanel() {
        build();
    }

    public String getTitle() {
        return resources.getString(strings[1]);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setInterfaces(NetworkInterfaceInfo[] interfaces) {
        Assert.notNull(interfaces);
        this.interfaces = interfaces;
        refreshTable();
    }

    public void clearInterfaces() {
        setInterfaces(new NetworkInterfaceInfo[0]);
    }

    private void build() {
        configureTable();
        layoutPanel();
    }

    private void configureTable() {
        configureSelection();
    }

    private void layoutPanel() {
        panel.setLayout(new MigLayout(strings[5], strings[3], strings[4]));
        panel.add(new JScrollPane(table), strings[2]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void configureSelection() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void refreshTable() {
        ((NetworkInterfaceTableModel)table.getModel()).fireTableDataChanged();
    }

    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    // Prepares an encoded string constant; single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
