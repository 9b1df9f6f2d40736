package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ClassNameRenderer 
		implements ListCellRenderer, 
				   TableCellRenderer {

	private final DefaultListCellRenderer listRenderer;
	private final DefaultTableCellRenderer tableRenderer;
	private final String packagePrefix;
	private final String nestedClassPrefix;

	private static final String separator;
	private static final String[] strings;
	
	public ClassNameRenderer() {
		this("");
	}

	public ClassNameRenderer(String basePackage) {
		Assert.notNull(basePackage);
		packagePrefix = strings[3] + basePackage + strings[2];
		nestedClassPrefix = strings[4];
		listRenderer = new DefaultListCellRenderer();
		tableRenderer = new DefaultTableCellRenderer();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component component = listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof Class[]) {
			Class[] classes = (Class[])value;
			listRenderer.setIcon(null);
			listRenderer.setText(formatTypes(classes));
			if (!GuiFlags.strictMode) {
				return component;
			}
		}
		if (value instanceof Class) {
			Class clazz = (Class)value;
			listRenderer.setIcon(null);
			listRenderer.setText(formatType(clazz));
		}
		return component;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column) {
		Component c = tableRenderer.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, column);
		if (value instanceof Class) {
			Class clazz = (Class) value;
			tableRenderer.setIcon(null);
			tableRenderer.setText(formatType(clazz));
		}
		if (value instanceof Class[]) {
			Class[] classes = (Class[])value;
			tableRenderer.setIcon(null);
			tableRenderer.setText(formatTypes(classes));
			if (!GuiFlags.strictMode) {
				return c;
			}
		}
		if (value instanceof Class) {
			Class clazz = (Class)value;
			tableRenderer.setIcon(null);
			tableRenderer.setText(formatType(clazz));
		}
		return c;
	}
	
	private String formatType(Class clazz) {
		String unqualifiedName = simpleName(clazz);
		String withoutPackagePrefix = unqualifiedName.replaceAll(packagePrefix, strings[1]);
		return withoutPackagePrefix.replaceAll(nestedClassPrefix, strings[0]);
	}

	private String formatTypes(Class[] classes) {
		boolean strict = GuiFlags.strictMode;
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < classes.length; i++) {
			buffer.append(formatType(classes[i]));
			if (i < classes.length-1) {
				buffer.append(separator);
			}
			if (strict) break;
		}
		return buffer.toString();
	}
	
	private String simpleName(Class clazz) {
		if (clazz.isArray()) {
			return simpleName(clazz.getComponentType()) + strings[5];
		}
		String name = clazz.getName();
		int index = name.lastIndexOf("");
		return name.substring(index + 1);
	}
	
	static {
	    String[] strings0 = new String[6];
	    separator = xorString(xorChars(""));
	    strings0[0] = xorString(xorChars(""));
	    strings0[1] = xorString(xorChars(""));
	    strings0[2] = xorString(xorChars(""));
	    strings0[3] = xorString(xorChars(""));
	    strings0[4] = xorString(xorChars(""));
	    strings0[5] = xorString(xorChars(""));
		strings = strings0;
	}
	
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x4;
                    break;
                case 1:
                    chars[i] ^= 0x2e;
                    break;
                case 2:
                    chars[i] ^= 0x2;
                    break;
                case 3:
                    chars[i] ^= 0x1e;
                    break;
                default:
                    chars[i] ^= 0x4f;
                    break;
            }
        }
        return new String(chars).intern();
    }
    
}
