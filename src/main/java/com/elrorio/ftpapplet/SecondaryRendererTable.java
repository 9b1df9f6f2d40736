package com.elrorio.ftpapplet;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class SecondaryRendererTable extends JTable {
  final FileListPanel owner;


  SecondaryRendererTable(FileListPanel owner, TableModel model) {
    super(model);
    this.owner = owner;
  }


  @Override
  public boolean getScrollableTracksViewportWidth() {
    return this.autoResizeMode != 0 ? (this.getParent() instanceof JViewport ? ((JViewport)this
        .getParent()).getWidth() > this.getPreferredSize().width : false) : false;
  }


  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    TableColumnModel columnModel = this.owner.table.getColumnModel();
    TableColumn tableColumn = columnModel.getColumn(column);
    Object identifier = tableColumn.getIdentifier();
    return identifier != null ? (identifier.toString().equals(this.owner.typeColumnTitle) ? this.owner.dataSource
        : (identifier.toString().equals(this.owner.dateColumnTitle) ? this.owner.rowRenderer
            : (identifier.toString().equals(this.owner.sizeColumnTitle) ? this.owner.sortHelper
                : super.getCellRenderer(row, column)))) : super.getCellRenderer(row, column);
  }
}
