package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class IPAccessRuleTableModel extends AbstractTableModel implements RowList
{

    private static final String tableHeaderText = xorDecode(toXorChars(""));
    private static final String rowHeaderText = xorDecode(toXorChars(""));
    private final String columnNames[];
    private final List rules;
    private final String allowedText;
    private final String deniedText;
    private static final String columnTitles[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    public IPAccessRuleTableModel(EventContext eventcontext, IPAccessRule aipaccessrule[])
    {
        super();
        boolean flag = FlowSwitch.enabled;
        columnNames = new String[columnTitles.length];
        for(int i = 0; i < columnNames.length; i++)
        {
            columnNames[i] = (new StringResource(eventcontext, columnTitles[i])).toString();
            if(flag)
                break;
        }

        rules = new ArrayList();
        allowedText = (new StringResource(eventcontext, rowHeaderText)).toString();
        deniedText = (new StringResource(eventcontext, tableHeaderText)).toString();
        setRules(aipaccessrule);
    }

    public IPAccessRule[] getRules()
    {
        return (IPAccessRule[])(IPAccessRule[])rules.toArray(new IPAccessRule[rules.size()]);
    }

    public void setRules(IPAccessRule aipaccessrule[])
    {
        rules.clear();
        rules.addAll(Arrays.asList(aipaccessrule));
        fireTableDataChanged();
    }

    public IPAccessRule getRule(int i)
    {
        return (IPAccessRule)rules.get(i);
    }

    public void addRule(IPAccessRule ipaccessrule)
    {
        rules.add(ipaccessrule);
        fireTableDataChanged();
    }

    public void setRule(int i, IPAccessRule ipaccessrule)
    {
        rules.set(i, ipaccessrule);
        fireTableDataChanged();
    }

    public void removeRule(int i)
    {
        rules.remove(i);
        fireTableDataChanged();
    }

    public boolean containsRule(IPAccessRule ipaccessrule)
    {
        return rules.contains(ipaccessrule);
    }

    public int moveUp(int i)
    {
        if(i > 0)
        {
            int j = i - 1;
            rules.add(j, rules.remove(i));
            fireTableDataChanged();
            return j;
        } else
        {
            return i;
        }
    }

    public int moveDown(int i)
    {
        if(i < getRowCount() - 1)
        {
            int j = i + 1;
            rules.add(j, rules.remove(i));
            fireTableDataChanged();
            return j;
        } else
        {
            return i;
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

    public Object getValueAt(int i, int j)
    {
        IPAccessRule ipaccessrule = getRule(i);
        switch(j)
        {
        case 0:
            return ipaccessrule.getAddressMask();

        case 1:
            return ipaccessrule.getReason();

        case 2:
            return ipaccessrule.isAllowed() ? allowedText : deniedText;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getColumnName(int i)
    {
        return columnNames[i];
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 1;
        return ac;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 15;
                break;
            case 1:
                key = 21;
                break;
            case 2:
                key = 34;
                break;
            case 3:
                key = 4;
                break;
            default:
                key = 1;
                break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }
        return (new String(ac)).intern();
    }

}
