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

    private static final int viewportHeight = 250;
    private final PropertiesTableModel propertiesModel;
    private final JTable table;
    
    public PropertiesPanel(final EventContext context, final Properties props) {
        super(context);
        this.propertiesModel = new PropertiesTableModel(this.context);
        propertiesModel.setProperties((Properties) props.clone());
        table = new JTable(propertiesModel);
        configureTable();
        layoutPanel();
    }
    
    public Properties getProperties(){
        return propertiesModel.getProperties();
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[0]).toString();
    }

    private void configureTable() {
        table.putClientProperty(resourceKeys[1], Boolean.TRUE);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5); 
        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
        table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, viewportHeight));
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(table), resourceKeys[2]);        
        setBorder(UITools.createRecommendedBorder());
    }    
    
    private final static String[] resourceKeys = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 45;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String fromXorChars(char[] chars) {
        int i = -1;
        final int j = (chars= chars).length;
        while ((j) > (++i)) {
            chars[i] ^= new int[]{ 17, 62, 52, 102, 45 }[i % 5];
        }
        return new String(chars).intern();
    }

}
