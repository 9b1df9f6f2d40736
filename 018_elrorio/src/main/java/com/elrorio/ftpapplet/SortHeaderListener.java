package com.elrorio.ftpapplet;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <p> The SortHeaderListener class is a table header listener object that is responsible
 * for responding to header cell being clicked by calling the sort method
 */
public class SortHeaderListener extends MouseAdapter {
	public SortHeaderListener(FileTableModel parent, JTable parentTable) {
		super();
		owner = parent;
		table = parentTable;
	}

	public SortHeaderListener(FileTableModel parent) {
		super();
		owner = parent;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public void setHeaderListener(SortHeaderRenderer headerListener) {
		this.headerListener = headerListener;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		final int flowState = TransferItem.activeCount;

		// If the table is disabled then this will make sure that the column
		// will not be sorted
		if (table.isEnabled()) {
			TableColumnModel columnModel = table.getColumnModel();
			int viewIndex = columnModel.getColumnIndexAtX(event.getX());
			int modelIndex = columnModel.getColumn(viewIndex).getModelIndex();

			if (modelIndex < 0) {
				return;
			}
			if (owner.sortType == modelIndex) {
				owner.ascending = !owner.ascending;
				if (flowState != 0) {
					owner.sortType = modelIndex;
				}
			} else {
				owner.sortType = modelIndex;
			}
			// this loops through the columns and resets their header values
			for (int i = 0; i < owner.defaultSortColumn; i++) {
				TableColumn column = columnModel.getColumn(i);
				column.setHeaderValue(owner.getColumnName(column.getModelIndex()));
				if (flowState != 0) {
					break;
				}
			}

			JTableHeader header = table.getTableHeader();
			header.repaint();

			owner.sortRows();
			table.tableChanged(new TableModelEvent(owner));

			table.repaint();

			Point clickPoint = new Point(event.getX(), event.getY());
			int clickedColumn = table.columnAtPoint(clickPoint); // view index of the clicked column
			headerListener.toggleSort(clickedColumn);
		}
	}

	protected JTable table;
	private SortHeaderRenderer headerListener;
	final FileTableModel owner;
}
