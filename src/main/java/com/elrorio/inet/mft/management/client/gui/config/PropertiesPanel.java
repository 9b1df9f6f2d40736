package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.PropertiesTableModel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

final class PropertiesPanel extends ContextPanel {

    private static final int preferredHeight = 250;
    private final PropertiesTableModel model;
    private final JTable table;

    private static final String[] strings = {
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars(""))
    };

    public PropertiesPanel(EventContext context, Properties properties) {
        super(context);
        model = new PropertiesTableModel(this.context);
        model.setProperties((Properties)properties.clone());
        table = new JTable(model);
        configureTable();
        layoutComponents();
    }

    public Properties getProperties() {
        return model.getProperties();
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[0]).toString();
    }

    private void configureTable() {
        table.putClientProperty(strings[2], Boolean.TRUE);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);
        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
        table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, preferredHeight));
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(table), strings[1]);
        setBorder(UITools.createRecommendedBorder());
    }

    private static char[] toXorChars(String seed) {
        char[] data = seed.toCharArray();
        if (data.length < 2) {
            data[0] ^= 50;
        }
        return data;
    }

    // Decodes an obfuscated string literal with a rotating XOR key.
    private static String decodeText(char[] data) {
        for (int i = 0, length = data.length; i < length; ++i) {
            char val = data[i];
            switch (i % 5) {
            case 0:
                val ^= 19;
                break;
            case 1:
                val ^= 84;
                break;
            case 2:
                val ^= 94;
                break;
            case 3:
                val ^= 44;
                break;
            default:
                val ^= 50;
                break;
            }
            data[i] = val;
        }
        return new String(data).intern();
    }

}
