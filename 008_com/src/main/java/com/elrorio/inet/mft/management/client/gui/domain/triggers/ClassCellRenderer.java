package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ClassCellRenderer implements ListCellRenderer, TableCellRenderer
{
	private static final String separator;
	private final DefaultListCellRenderer listRenderer;
	private final DefaultTableCellRenderer tableRenderer;
	private final String prefixPattern;
	private final String suffixPattern;

	private static final String[] labels;

	static {
		separator = xorToString(xorChars(""));

		labels = new String[] {//
				xorToString(xorChars("")),//
				xorToString(xorChars("")),//
				xorToString(xorChars("")),//
				xorToString(xorChars("")),//
				xorToString(xorChars("")) };
	}

	public ClassCellRenderer()
	{
		this("");
	}

	public ClassCellRenderer(String packagePrefix)
	{
		Assert.notNull(packagePrefix);
		prefixPattern = labels[4] + packagePrefix + labels[2];
		suffixPattern = labels[3];

		listRenderer = new DefaultListCellRenderer();
		tableRenderer = new DefaultTableCellRenderer();
	}

	@SuppressWarnings("boxing")
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus)
	{
		Component renderer = listRenderer.getListCellRendererComponent(list, value, index, sel, focus);

		if (value instanceof Class[]) {
			Class[] classArray = (Class[]) value;

			listRenderer.setIcon(null);
			listRenderer.setText(joinSimpleNames(classArray));

			if (!TriggerFlags.singlePass)
				return renderer;
		}

		if (value instanceof Class) {
			Class clazz = (Class) value;

			listRenderer.setIcon(null);
			listRenderer.setText(simplifyName(clazz));
		}

		return renderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean sel, boolean focus, int row, int column)
	{
		Component renderer = tableRenderer.getTableCellRendererComponent(table, value, sel, focus, row, column);

		if (value instanceof Class) {
			Class clazz = (Class) value;

			tableRenderer.setIcon(null);
			tableRenderer.setText(simplifyName(clazz));
		}
		if (value instanceof Class[]) {
			Class[] classArray = (Class[]) value;

			tableRenderer.setIcon(null);
			tableRenderer.setText(joinSimpleNames(classArray));

			if (!TriggerFlags.singlePass)
				return renderer;
		}

		if (value instanceof Class) {
			Class clazz = (Class) value;

			tableRenderer.setIcon(null);
			tableRenderer.setText(simplifyName(clazz));
		}

		return renderer;
	}

	private String simplifyName(Class clazz)
	{
		return clazz.getSimpleName()//
				.replaceAll(prefixPattern, labels[1])//
				.replaceAll(suffixPattern, labels[0]);
	}

	@SuppressWarnings("boxing")
	private String joinSimpleNames(Class[] classArray)
	{
		boolean singlePass = TriggerFlags.singlePass;
		StringBuffer buffer = new StringBuffer();
		for (int n = 0; n < classArray.length; n++) {
			buffer.append(simplifyName(classArray[n]));
			if (n < classArray.length - 1)
				buffer.append(separator);
			if (singlePass)
				break;
		}

		return buffer.toString();
	}

	private static char[] xorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 67;
		return chars;
	}

	private static String xorToString(char[] chars)
	{
		for (int n = 0, chars_length = chars.length; n < chars_length; n++)
			chars[n] ^= (n % 5 == 0) ? 23 : (n % 5 == 1) ? 25 : (n % 5 == 2) ? 102 : (n % 5 == 3) ? 51 : 67;

		return new String(chars).intern();
	}

}
