package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

class PublicKeyRecordTab implements DialogHelper {
    private static final String algorithmLabel;
    private static final String nameColumnHeader;
    private static final String valueColumnHeader;
    private static final String centerConstraint = decode(toChars(""));

    private static Icon icon;

    private final EventContext context;
    private final JTabbedPane tabbedPane;
    private final String alias;
    private final PublicKeyRecord record;
    private final JTable table;

    static {
        valueColumnHeader = decode(toChars(""));
        algorithmLabel = decode(toChars(""));
        nameColumnHeader = decode(toChars(""));
        icon = new ImageIcon(PublicKeyRecordTab.class.getResource(decode(toChars(""))), "");
    }

    public PublicKeyRecordTab(EventContext context, String alias, PublicKeyRecord record) {
        Assert.notNull(context);
        this.context = context;
        tabbedPane = new JTabbedPane();
        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(record);
        this.record = record;
        table = new JTable(buildRows(), new Object[]{
                new StringResource(this.context, nameColumnHeader).toString(),
                new StringResource(this.context, valueColumnHeader).toString()
        });
        configureTable();
        buildTab();
    }

    public String getAlias() {
        return alias;
    }

    public PublicKeyRecord getKey() {
        return record;
    }

    public String getText() {
        return alias;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        return alias;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    @Override
    public String toString() {
        return alias;
    }

    private void configureTable() {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setEnabled(false);
    }

    private void buildTab() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), centerConstraint);
        panel.setBorder(UITools.createRecommendedBorder());
        tabbedPane.addTab(alias, panel);
    }

    private Object[][] buildRows() {
        Object[][] rows = new Object[1][2];
        rows[0][0] = new StringResource(context, algorithmLabel).toString();
        rows[0][1] = record.getKey().getAlgorithm();
        return rows;
    }

    // First step of decoding an encoded string constant.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
