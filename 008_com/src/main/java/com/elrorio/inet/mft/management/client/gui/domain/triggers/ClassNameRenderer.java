package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ClassNameRenderer implements ListCellRenderer, TableCellRenderer {

    private static final String separator;
    private final DefaultListCellRenderer listRenderer;
    private final DefaultTableCellRenderer tableRenderer;

    private final String prefixPattern;
    private final String suffixPattern;

    public ClassNameRenderer() {
        this("");
    }

    public ClassNameRenderer(String prefixToRemove) {
        Assert.notNull(prefixToRemove);
        prefixPattern = strings[2] + prefixToRemove + strings[3];
        suffixPattern = strings[4];
        listRenderer = new DefaultListCellRenderer();
        tableRenderer = new DefaultTableCellRenderer();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component = listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Class[]) {

            Class[] classes = (Class[]) value;
            listRenderer.setIcon(null);
            listRenderer.setText(getDisplayNames(classes));

            if (TriggerExecutionPanel.controlFlag == 0) return component;
        }
        if (value instanceof Class) {
            Class clazz = (Class) value;
            listRenderer.setIcon(null);
            listRenderer.setText(getDisplayName(clazz));
        }
        return component;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Class) {
            Class clazz = (Class) value;
            tableRenderer.setIcon(null);
            tableRenderer.setText(getDisplayName(clazz));
        }
        if (value instanceof Class[]) {
            Class[] classes = (Class[]) value;
            tableRenderer.setIcon(null);
            tableRenderer.setText(getDisplayNames(classes));

            if (TriggerExecutionPanel.controlFlag == 0) return component;
        }
        if (value instanceof Class) {
            Class clazz = (Class) value;
            tableRenderer.setIcon(null);
            tableRenderer.setText(getDisplayName(clazz));
        }
        return component;
    }

    private String getDisplayName(Class clazz) {
        return clazz.
                getSimpleName().
                replaceAll(prefixPattern, strings[0]).
                replaceAll(suffixPattern, strings[1]);
    }

    private String getDisplayNames(Class[] classes) {

        int controlFlag = TriggerExecutionPanel.controlFlag;
        StringBuffer names = new StringBuffer();

        for (int i = 0; i < classes.length; i++) {

            names.append(getDisplayName(classes[i]));
            if (i < classes.length - 1) names.append(separator);

            if (controlFlag != 0) break;
        }
        return names.toString();
    }

    private static final String[] strings;
    
    static {
        String[] decoded = new String[5];
        separator = decode(xorChars(""));
        decoded[0] = decode(xorChars(""));
        decoded[1] = decode(xorChars(""));
        decoded[2] = decode(xorChars(""));
        decoded[3] = decode(xorChars(""));
        decoded[4] = decode(xorChars(""));
        strings = decoded;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] xorChars( String s ){
        char[] chars = s.toCharArray();
        if ( chars.length<2 ) {
            chars[0] = (char) (0xFFFF & ( ((int)chars[0])^0x0f) );
        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String decode( char[] chars ){
        for( int i=0,l=chars.length;i<l;i++ ){
            int key=0;
            switch( i%5 ){
                case 0:{ key^=0x59; break; }
                case 1:{ key^=0x77; break; }
                case 2:{ key^=0x05; break; }
                case 3:{ key^=0x7f; break; }
                default:{ key^=0x0f; break; }
            }
            chars[i] = (char) ( (int)chars[i] ^key );
        }
        return new String(chars).intern();
        
}
}
