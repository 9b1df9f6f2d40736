package com.elrorio.ftpapplet;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class ColumnRendererTable2 extends JTable {
	final FileListPanel fileListPanel;

	ColumnRendererTable2(FileListPanel fileListPanel, TableModel dataModel) {
		super(dataModel);
		this.fileListPanel = fileListPanel;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		if (autoResizeMode != 0 && getParent() instanceof JViewport) {
			return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
		}
		return false;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		Object identifier = fileListPanel.fileTable.getColumnModel().getColumn(column).getIdentifier();

		if (identifier == null) {
			return super.getCellRenderer(row, column);
		}

		String identifierString = identifier.toString();

		if (identifierString.equals(fileListPanel.firstRenderedColumn)) {
			return fileListPanel.firstColumnRenderer;
		} else if (identifierString.equals(fileListPanel.secondRenderedColumn)) {
			return fileListPanel.secondColumnRenderer;
		} else if (identifierString.equals(fileListPanel.thirdRenderedColumn)) {
			return fileListPanel.thirdColumnRenderer;
		} else {
			return super.getCellRenderer(row, column);
		}
	}
}
