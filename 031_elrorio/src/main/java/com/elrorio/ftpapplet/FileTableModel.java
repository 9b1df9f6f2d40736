package com.elrorio.ftpapplet;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class FileTableModel extends AbstractTableModel {
	protected boolean ascending = true;
	protected int sortColumn = 1;
	protected int sortMode = 0;
    private CellRendererHelper cellRenderer;
    private static final int iconColumn = 0;
	private static final int nameColumn = 1;
	private static final int sizeColumn = 2;
	private static final int dateColumn = 3;

	private String[] columnNames = new String[4];
	private Class[] columnClasses = {ImageIcon.class, String.class, Long.class, Date.class};

	private Vector rows;

    public CellRendererHelper getCellRenderer() {
        return cellRenderer;
    }

    public FileTableModel() {
        cellRenderer = new CellRendererHelper(this);
    }

	public FileTableModel(Vector rows) {
		this.rows = rows;
	}

	public ListItem getEntry(int i) {
		return (ListItem)rows.get(i);
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		if(rows != null)
			return rows.size();
		else
			return 0;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		boolean dm = AppContext.debugFlag;
		ListItem entry = (ListItem)rows.elementAt(row);
		switch(col) {
			case iconColumn:
				entry.setIcon((ImageIcon)value);
				if(!dm)
					return;
			case nameColumn:
				entry.setLabel(value.toString());
				if(!dm)
					return;
			case sizeColumn:
				entry.setSize((Long)value);
				if(!dm)
					return;
            case dateColumn:
                entry.setModified((Date)value);
        }
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class getColumnClass(int column) {
		return columnClasses[column];
	}

	@Override
	public Object getValueAt(int row, int col) {
		ListItem entry = (ListItem)rows.elementAt(row);

		switch(col) {
			case iconColumn:
                return entry.getIcon();
			case nameColumn:
				return entry;
			case sizeColumn:
				return entry.getSize();
			case dateColumn:
				return entry.getModified();
			default:
				return "";
        }
	}

	public void setRows(Vector rows) {
		this.rows = rows;
		fireTableStructureChanged();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void removeRow(int row) {
        rows.removeElementAt(row);
    }

    public void setColumnName(String name, int index) {
        this.columnNames[index] = name;
    }

    protected void sortRows() {
        if(rows != null) {
            Vector files = filterByType(1);
            Vector links = filterByType(2);
            Vector folders = filterByType(0);

            RowComparator rowComparator = new RowComparator(ascending, sortMode);
            Collections.sort(files, rowComparator);
            Collections.sort(links, rowComparator);
            Collections.sort(folders, rowComparator);

            rows.removeAllElements();

            if(!ascending) {
                rows.addAll(files);
                rows.addAll(links);
                rows.addAll(folders);
                if(!AppContext.debugFlag)
                    return;
            }
            rows.addAll(folders);
            rows.addAll(links);
            rows.addAll(files);
        }
    }

    private Vector filterByType(int type) {
        boolean dm = AppContext.debugFlag;
        Vector result = new Vector();

        int i = 0;
        while(i < rows.size()) {
            ListItem li = (ListItem)rows.elementAt(i);
            if(li.getType() == type) {
                result.add(li);
            }
            i++;
            if(dm)
                break;
        }
        return result;
    }
}
