package com.elrorio.ftpapplet;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class RendererTable extends JTable
{
	final FileTablePanel owner;

	RendererTable(final FileTablePanel owner, final TableModel tableModel)
	{
		super(tableModel);
		this.owner = owner;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		if (this.autoResizeMode != 0 && this.getParent() instanceof JViewport)
		{
			return ((JViewport) this.getParent()).getWidth() > this.getPreferredSize().width;
		}
		return false;
	}

    public TableCellRenderer getCellRenderer(int r, int col)
    {
		TableColumnModel colModel = owner.table.getColumnModel();
		final Object identifier = colModel.getColumn(col).getIdentifier();
		if (identifier != null)
		{
			if (identifier.toString().equals(owner.sizeLabel))
			{
				return owner.toolbarModel;
			}

			if (identifier.toString().equals(owner.dateLabel))
			{
				return owner.buttonBar;
			}

			if (identifier.toString().equals(owner.nameLabel))
			{
				return owner.statusModel;
			}
		}
		return super.getCellRenderer(r, col);
    }
}
