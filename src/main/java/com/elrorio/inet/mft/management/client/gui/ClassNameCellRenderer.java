package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ClassNameCellRenderer implements ListCellRenderer, TableCellRenderer {

    private static final String[] strings =
            {
                    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
            };
    private static final String separator = decode(toChars(""));
    private final DefaultListCellRenderer listRenderer;
    private final DefaultTableCellRenderer tableRenderer;
    private final String prefixPattern;
    private final String suffixPattern;

    public ClassNameCellRenderer() {
        this("");
    }

    public ClassNameCellRenderer(String className) {
        Assert.notNull(className);
        prefixPattern = strings[3] + className + strings[5];
        suffixPattern = strings[4];
        listRenderer = new DefaultListCellRenderer();
        tableRenderer = new DefaultTableCellRenderer();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component c = listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if(value instanceof Class) {
            Class clazz = (Class)value;
            listRenderer.setIcon(null);
            listRenderer.setText(formatClass(clazz));
        }

        if(value instanceof Class[]) {
            Class[] classes = (Class[])value;
            listRenderer.setIcon(null);
            listRenderer.setText(formatClasses(classes));
        }

        return c;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if(value instanceof Class) {
            Class clazz = (Class)value;
            tableRenderer.setIcon(null);
            tableRenderer.setText(formatClass(clazz));
        }

        if(value instanceof Class[]) {
            Class[] classes = (Class[])value;
            tableRenderer.setIcon(null);
            tableRenderer.setText(formatClasses(classes));
        }

        return c;
    }

    private String formatClass(Class clazz) {
        return simpleName(clazz).replaceAll(prefixPattern, strings[1]).replaceAll(suffixPattern, strings[2]);
    }

    private String formatClasses(Class[] classes) {
        StringBuffer text = new StringBuffer();

        for(int i = 0; i < classes.length; i++) {
            text.append(formatClass(classes[i]));

            if(i < classes.length - 1) {
                text.append(separator);
            }
        }

        return text.toString();
    }

    private String simpleName(Class clazz) {
        if(clazz.isArray()) {
            return simpleName(clazz.getComponentType()) + strings[0];
        } else {
            String className = clazz.getName();
            return className.substring(className.lastIndexOf("") + 1);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }

        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] value) {
        final int M = value.length;
        for (int i = 0; M > i; i++) {
            value[i] ^= mask(i % 5);
        }
        return new String(value).intern();
    }

    private static char mask(int i) {
        switch (i) {
            case 0:
                return 57;
            case 1:
                return 78;
            case 2:
                return 119;
            case 3:
                return 105;
            default:
                return 100;
        }
    }
}
