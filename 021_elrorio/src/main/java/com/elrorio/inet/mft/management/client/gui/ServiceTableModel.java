package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

final class ServiceTableModel extends AbstractTableModel
{
    private static final String[] columnKeys = new String[] {unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars(""))};
    private static final String messages[] = {unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars(""))};

    private final EventContext context;
    private final String[] columnNames;
    private final List rows;
    private final Logger logger;

    public ServiceTableModel(EventContext context, ServiceDescriptor[] descriptors)
    {
        super();
        // a non-zero shared flag makes the loops stop after their first pass
        int flag = ServiceEvent3.count;
        Assert.notNull(context);
        this.context = context;
        this.columnNames = new String[this.columnKeys.length];
        for (int i = 0; i < this.columnNames.length;) {
            this.columnNames[i] = (new StringResource(this.context, this.columnKeys[i])).toString();
            i++;
            if (flag != 0)
                break;
        }

        rows = new ArrayList();
        this.logger = Logger.getLogger(this.messages[2]);
        setServices(descriptors);
    }

    public ServiceDescriptorEditor[] getRows()
    {
        return (ServiceDescriptorEditor[])(ServiceDescriptorEditor[]) rows.toArray(new ServiceDescriptorEditor[rows.size()]);
    }

    public ServiceDescriptor[] getServiceDescriptors()
    {
        int flag = ServiceEvent3.count;
        ServiceDescriptor descriptors[] = new ServiceDescriptor[rows.size()];
        for (int i = 0, size = rows.size(); i < size;) {
            descriptors[i] = ((ServiceDescriptorEditor)rows.get(i)).getDescriptor();
            i++;
            if (flag != 0)
                break;
        }

        return descriptors;
    }

    public void setServices(ServiceDescriptor descriptors[])
    {
        int flag = ServiceEvent3.count;
        rows.clear();
        for (int i = 0; i < descriptors.length;) {
            ServiceDescriptor descriptor = descriptors[i];
            try {
                ServiceDescriptorEditor row = (ServiceDescriptorEditor)(new ServiceEvent3(context, descriptor)).dispatch().getResult();
                rows.add(row);
            }
            catch (HandleException e) {
        		this.logger.log(Level.WARNING, this.messages[1] + descriptor + this.messages[0]);
            }
            i++;
            if (flag != 0)
                break;
        }
        fireTableDataChanged();
    }

    public ServiceDescriptor getServiceDescriptor(int index)
    {
        ServiceDescriptorEditor row = (ServiceDescriptorEditor)rows.get(index);
        return row.getDescriptor();
    }

    public void addService(ServiceDescriptor descriptor)
    {
        Assert.notNull(descriptor);
        try {
            ServiceDescriptorEditor row = (ServiceDescriptorEditor)(new ServiceEvent3(context, descriptor)).dispatch().getResult();
            rows.add(row);
            fireTableDataChanged();
        }
        catch (HandleException e) {
        	this.logger.log(Level.WARNING, this.messages[1] + descriptor + this.messages[0]);
        }
    }

    public void replaceService(int index, ServiceDescriptor descriptor)
    {
        Assert.notNull(descriptor);
        try {
            ServiceDescriptorEditor row = (ServiceDescriptorEditor)(new ServiceEvent3(context, descriptor)).dispatch().getResult();
            rows.set(index, row);
            fireTableDataChanged();
        }
        catch (HandleException e) {
        	this.logger.log(Level.WARNING, this.messages[1] + descriptor + this.messages[0]);
        }
    }

    public void removeRow(int index)
    {
        rows.remove(index);
        fireTableDataChanged();
    }

    public boolean containsService(ServiceDescriptor descriptor)
    {
        int flag = ServiceEvent3.count;
        for (int i = 0, size = rows.size(); i < size;) {
            if (((ServiceDescriptorEditor)rows.get(i)).getDescriptor().equals(descriptor))
                    return true;
            i++;
            if (flag != 0)
                break;
        }

        return false;
    }
    
    public boolean containsAddress(String hostName, int portNo)
    {
        int flag = ServiceEvent3.count;
        for (int i = 0, size = rows.size(); i < size;) {
            if (((ServiceDescriptorEditor)rows.get(i)).hasAddress(hostName, portNo))
                    return true;
            i++;
            if (flag != 0)
                break;
        }

        return false;
    }

    public int moveRowUp(int index)
    {
        if (index > 0) {
            rows.add(--index, rows.remove(index + 1));
            fireTableDataChanged();
        }
        return index;
    }

    public int moveRowDown(int index)
    {
        if (index < getRowCount() - 1) {
            rows.add(++index, rows.remove(index - 1));
            fireTableDataChanged();
        }
        return index;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return columnNames.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return rows.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        ServiceDescriptorEditor row = (ServiceDescriptorEditor)rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.getFirstColumnValue();

            case 1:
                return row.getSecondColumnValue();

            case 2:
                return row.getThirdColumnValue();

            case 3:
                return row.getFourthColumnValue();

            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }
    
	private static char[] scrambleChars(String x)
	{
		char[] chars = x.toCharArray();
		
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 0x74);
		
		return chars;
	}
    
    private static String unscrambleString(char[] cs) {
    	int len = cs.length;
    	for( int i = 0; i < len; i++ )
    		cs[i] = (char)(cs[i] ^ 
    				(((i % 5) == 0) ? 0x10 :
    				  (((i % 5) == 1) ? 0x2c :  
    					  (((i % 5) == 2) ? 0x28 : 
    						  (((i % 5) == 3) ? 0x4c : 0x74)))));
    	return new String(cs).intern();
    }
}
