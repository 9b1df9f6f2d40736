package com.elrorio.ftpapplet;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Re-sorts the table model by the header column that was clicked.
 */
public class HeaderClickHandler extends MouseAdapter {
  protected JTable table;
  private SortHeaderRenderer selectionListener;
  final FileTableModel model;

  public HeaderClickHandler(FileTableModel model, JTable table) {
    this.model = model;
    this.table= table;
  }

  public HeaderClickHandler(FileTableModel model)
  {
    this.model = model;
  }

  public void setTable(JTable table)
  {
    this.table = table;
  }

  public void setSelectionListener(SortHeaderRenderer renderer)
  {
    selectionListener = renderer;
  }

  public void mouseClicked(MouseEvent e) {
    if(!table.isEnabled())
      return;

    TableColumnModel columnModel = table.getColumnModel();
    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
    int column = columnModel.getColumn(viewColumn).getModelIndex();

    if(column < 0)
      return;

    if(model.sortColumn == column) {
      model.descending = !model.descending;
    }
    else {
      model.sortColumn = column;
    }

    for(int k = 0; k < model.sortMode; k++) {
      TableColumn columnLooper = columnModel.getColumn(k);
      columnLooper.setHeaderValue(model.getColumnName(columnLooper.getModelIndex()));
    }

    table.getTableHeader().repaint();
    model.sortRows();
    table.tableChanged(new TableModelEvent(model));
    table.repaint();
    Point pt = new Point(e.getX(), e.getY());

    int mapToSortIndex = table.columnAtPoint(pt);

    selectionListener.toggleSort(mapToSortIndex);
  }
}
