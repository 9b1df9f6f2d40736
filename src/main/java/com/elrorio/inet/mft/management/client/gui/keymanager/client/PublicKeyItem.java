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

class PublicKeyItem implements KeyTreeItem {
    private static final String algorithmLabel = decodeString(decodeChars(""));
    private static final String propertyColumnLabel = decodeString(decodeChars(""));
    private static final String valueColumnLabel = decodeString(decodeChars(""));

    private static Icon icon = new ImageIcon(PublicKeyItem.class.getResource(decodeString(decodeChars(""))), ""); //NON-NLS

    private final EventContext eventContext;
    private final JTabbedPane tabbedPane;
    private final String alias;
    private final PublicKeyRecord publicKeyRecord;
    private final JTable table;

    private static final String layoutConstraint = decodeString(decodeChars(""));

    public PublicKeyItem(EventContext eventContext1, String alias1, PublicKeyRecord publicKeyRecord1) {
        eventContext = eventContext1;
        Assert.notNull(eventContext);

        tabbedPane = new JTabbedPane();

        alias = alias1;
        Assert.notNull(alias);

        publicKeyRecord = publicKeyRecord1;
        Assert.notNull(publicKeyRecord);

        table = new JTable(buildKeyRows(),
                           new Object[]{
                               new StringResource(eventContext, propertyColumnLabel).toString(),
                               new StringResource(eventContext, valueColumnLabel).toString()
                           }
        );

        configureTable();

        addTab();
    }

    public String getAlias() {
        return alias;
    }

    public PublicKeyRecord getPublicKeyRecord() {
        return publicKeyRecord;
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

    private void addTab() {
        JPanel tablePanel = new JPanel(new BorderLayout());

        tablePanel.add(new JScrollPane(table), layoutConstraint);
        tablePanel.setBorder(UITools.createRecommendedBorder());

        tabbedPane.addTab(alias, tablePanel);
    }

    private Object[][] buildKeyRows() {
        Object[][] rows = new Object[1][2];

        rows[0][0] = new StringResource(eventContext, algorithmLabel).toString();
        rows[0][1] = publicKeyRecord.getKey().getAlgorithm();

        return rows;
    }

    // First step of decoding an obfuscated string constant
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            switch (i % 5) {
                default:
                    chars[i] ^= 102;
                    break;
                case 0:
                    chars[i] ^= 85;
                    break;
                case 2:
                    chars[i] ^= 110;
                    break;
                case 1:
                    chars[i] ^= 37;
                    break;
                case 3:
                    chars[i] ^= 69;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
