package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class IpAccessRuleTableModel
		extends AbstractTableModel
		implements RowList
{

	private static final String columnKeys[];
	static
	{
		columnKeys = new String[]
			{
				decodeChars(toCharBuffer("")), decodeChars(toCharBuffer("")), decodeChars(toCharBuffer(""))
			};
	}
	private final String columnNames[] = new String[columnKeys.length];
	private final List rules;
	private final String allowedText;
	private final String deniedText;
	private static final String allowedKey = decodeChars(toCharBuffer(""));
	private static final String deniedKey = decodeChars(toCharBuffer(""));

	public IpAccessRuleTableModel(EventContext context, IPAccessRule rules[])
	{
		boolean skipLoop = LoopFlags.skipLoop;
		for (int i = 0; i < columnNames.length; i++)
		{
			columnNames[i] = (new StringResource(context, columnKeys[i])).toString();
			if (skipLoop)
				break;
		}

		this.rules = new ArrayList();
		allowedText = (new StringResource(context, allowedKey)).toString();
		deniedText = (new StringResource(context, deniedKey)).toString();
		setRules(rules);
	}

	public IPAccessRule[] getRules()
	{
		return (IPAccessRule[])rules.toArray(new IPAccessRule[rules.size()]);
	}

	public void setRules(IPAccessRule rules[])
	{
		this.rules.clear();
		this.rules.addAll(Arrays.asList(rules));
		fireTableDataChanged();
	}

	public IPAccessRule getRule(int row)
	{
		return (IPAccessRule)rules.get(row);
	}

	public void addRule(IPAccessRule rule)
	{
		rules.add(rule);
		fireTableDataChanged();
	}

	public void setRule(int row, IPAccessRule rule)
	{
		rules.set(row, rule);
		fireTableDataChanged();
	}

	public void removeRule(int row)
	{
		rules.remove(row);
		fireTableDataChanged();
	}

	public boolean containsRule(IPAccessRule rule)
	{
		return rules.contains(rule);
	}

	public int moveUp(int row)
	{
		if (row <= 0)
			return row;
		int newRow = row - 1;
		rules.add(newRow, rules.remove(row));
		fireTableDataChanged();
		return newRow;
	}

	public int moveDown(int row)
	{
		if (row >= getRowCount() - 1)
		{
			return row;
		} else
		{
			int newRow = row + 1;
			rules.add(newRow, rules.remove(row));
			fireTableDataChanged();
			return newRow;
		}
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		return rules.size();
	}

	public Object getValueAt(int row, int column)
	{
		IPAccessRule rule = getRule(row);
		switch (column)
		{
		case 0: // '\0'
			return rule.getAddressMask();

		case 1: // '\001'
			return rule.getReason();

		case 2: // '\002'
			return rule.isAllowed() ? ((Object) (allowedText)) : ((Object) (deniedText));
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	private static char[] toCharBuffer(String data)
	{
		char chars[] = data.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x77;
		return chars;
	}

	private static String decodeChars(char chars[])
	{
		int temp = chars.length;
		for (int i = 0; i < temp; i++)
		{
			char cVar = (char) (chars[i] ^ rotate(i));
			chars[i] = cVar;
		}

		String decoded = new String(chars);
		return decoded.intern();
	}

	private static char rotate(int i)
	{
		switch (i % 5)
		{
		case 0: // '\0'
			return '\022';

		default:
			return 'w';

		case 1: // '\001'
			return 'K';

		case 2: // '\002'
			return '3';

		case 3: // '\003'
			return 'E';
		}
	}
}
