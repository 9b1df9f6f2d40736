package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Custom cell renderer for JList and JTable cells containing classes.
 *
 */
class ClassCellRenderer implements ListCellRenderer, TableCellRenderer {

    private final static String separator = decode(toXorChars(""));

    private final DefaultListCellRenderer listRenderer;
    private final DefaultTableCellRenderer tableRenderer;

    private final String removePattern;
    private final String cleanPattern;

    private final static String[] strings = { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

    /**
     * The default constructor. Calls the other constructor with an empty string.
     */
    public ClassCellRenderer() {
        this("");
    }

    /**
     * Builds the renderer; the given package name becomes part of a pattern replaced in rendered class names.
     *
     * @param packageName The package name used in the pattern.
     */
    public ClassCellRenderer(String packageName) {
        Assert.notNull(packageName);

        removePattern = strings[3] + packageName + strings[4];
        cleanPattern = strings[2];

        listRenderer = new DefaultListCellRenderer();
        tableRenderer = new DefaultTableCellRenderer();
    }

    // -----------------------------------------------
    // ListCellRenderer Overrides
    // -----------------------------------------------

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component c = listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof Class[]) {
            Class[] classes = (Class[]) value;

            listRenderer.setIcon(null);
            listRenderer.setText(formatClasses(classes));
            if (!PropertyPanel.verbose) {
                return c;
            }
        }

        if (value instanceof Class) {
            Class clazz = (Class) value;

            listRenderer.setIcon(null);
            listRenderer.setText(formatClass(clazz));
        }

        return c;
    }

    // -----------------------------------------------
    // TableCellRenderer Overrides
    // -----------------------------------------------

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof Class) {
            Class clazz = (Class) value;

            tableRenderer.setIcon(null);
            tableRenderer.setText(formatClass(clazz));
        }

        if (value instanceof Class[]) {
            Class[] classes = (Class[]) value;
            tableRenderer.setIcon(null);
            tableRenderer.setText(formatClasses(classes));
            if (!PropertyPanel.verbose) {
                return c;
            }
        }

        if (value instanceof Class) {
            Class clazz = (Class) value;

            tableRenderer.setIcon(null);
            tableRenderer.setText(formatClass(clazz));
        }

        return c;
    }

    // -----------------------------------------------
    // Other Methods
    // -----------------------------------------------

    private String formatClass(Class clazz) {
        return simpleName(clazz).replaceAll(removePattern, strings[1]).replaceAll(cleanPattern, strings[0]);
    }

    private String formatClasses(Class classes[]) {
        boolean actor = PropertyPanel.verbose;

        StringBuffer sb = new StringBuffer();

        int i = 0;
        while (i < classes.length) {

            sb.append(formatClass(classes[i]));

            if (i < classes.length - 1) {
                sb.append(separator);
            }

            i++;

            if (actor)
                break;
        }

        return sb.toString();
    }

    private String simpleName(Class clazz) {
        if (clazz.isArray()) {
            Class ct = clazz.getComponentType();
            return simpleName(ct) + strings[5];
        } else {
            String name = clazz.getName();
            return name.substring(name.lastIndexOf("") + 1);
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            char c = chars[0];

            c ^= 50;

            chars[0] = c;
        }

        return chars;
    }

    private static String decode(char chars[]) {
        int i = chars.length;
        char c1[] = chars;

        for(int n = 0; n < i; n = (n+1)) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 50;
                    break;
            }
            c1[n] = (char) (c1[n] ^ key);
        }

        return new String(c1).intern();
    }
}
