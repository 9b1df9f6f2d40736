package com.elrorio.inet.lb.subsystems;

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

public class NetworkInterfacesPanel {
    private final Resources resources = new Resources(strings[0]);

    private final JPanel panel = new JPanel();
    private JTable table = new JTable(new NetworkInterfaceTableModel(this));

    private NetworkInterfaceInfo[] interfaces = new NetworkInterfaceInfo[0];

    public NetworkInterfacesPanel() {
        initialize();
    }

    public String getTitle() {
        return resources.getString(strings[1]);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setInterfaces(NetworkInterfaceInfo[] interfaceInfos) {
        Assert.notNull(interfaceInfos);

        this.interfaces = interfaceInfos;

        refreshTable();
    }

    public void clear() {
        setInterfaces(new NetworkInterfaceInfo[0]);
    }

    private void initialize() {
        initTable();
        initPanel();
    }

    private void initTable() {
        configureTable();
    }

    private void initPanel() {
        panel.setLayout(new MigLayout(strings[4], strings[5], strings[3]));
        panel.add(new JScrollPane(table), strings[2]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void refreshTable() {
        ((NetworkInterfaceTableModel)table.getModel()).fireTableDataChanged();
    }

    NetworkInterfaceInfo[] getInterfaces() {
        return interfaces;
    }

    Resources getResources() {
        return resources;
    }

    private final static String[] strings;

    static {
     strings   = new String[] {decodeString(xorChars("")),decodeString(xorChars(""))
,(decodeString(xorChars("")))
,(decodeString(xorChars("")))
,       (decodeString(xorChars("")))
,(decodeString(xorChars("")))};
    }

    private static char[] xorChars(String val)
    {
        char[] result = val.toCharArray();

        if (result.length < 2)
        {
            result[0] = (char)(result[0] ^ 85);
        }

        return result;
    }

    private static String decodeString(char[] val)
    {
        char[] shifted = val;
        int step = shifted.length;

        for (int i = 0; i < step; i++)
            shifted[i] = (char)(shifted[i] ^ transformToInt(i % 5));

        return new String(shifted).intern();
    }

    private static int transformToInt(int num)
    {
        switch (num)
        {
            case 0:
                return 38;
            case 1:
                return 19;
            case 2:
                return 53;
            case 3:
                return 86;
        }

        return 85;
    }

}
