/*
 * Swing table model over a list of SelectInfo rows with three columns: a selection checkbox, an
 * editable output name and the read-only SQL name. The list is held by reference, so edits made
 * through setValueAt change the caller's SelectInfo objects directly, and getSelectInfoList
 * returns that same list. Header texts and the duplicate-name error come from the metadata's
 * resources.
 */
package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.flowbuilder2.base.BaseObjectMetaData;
import com.pelvonia.asteria.flowbuilder2.dialog.MessageDialog;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * SQLの情報を保持するモデルです。<br>
 *
 */
class SelectInfoModel extends AbstractTableModel {
  private BaseObjectMetaData _meta;
  private List<SelectInfo> _list;

  public SelectInfoModel(BaseObjectMetaData meta, List<SelectInfo> list) {
    _meta = meta;
    _list = list;
  }

  /**
   * SQLの情報を保持するリストを返します。<br>
   *
   * @return SQLの情報を保持するリスト
   */
  public List<SelectInfo> getSelectInfoList() {
    return _list;
  }

  /**
   * 対象行数を返します。<br>
   *
   * @return 対象行数
   */
  @Override
  public int getRowCount() {
    return _list.size();
  }

  /**
   * 対象列数を返します。<br>
   *
   * @return 対象列数
   */
  @Override
  public int getColumnCount() {
    // Must match the three cases handled in getColumnName and getValueAt, which throw for any
    // other column.
    return 3;
  }

  /**
   * 指定された列のカラムの表示用文字列を返します。<br>
   *
   * @param col 列番号
   * @return カラムの表示用文字列
   */
  @Override
  public String getColumnName(int col) {
    switch (col) {
      case 0:
        return " ";
      case 1:
        return _meta.getResource("5");
      case 2:
        return _meta.getResource("4");
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * 指定された行、列のセルの値を返します。<br>
   *
   * @param row 行番号
   * @param col 列番号
   * @return セルの値
   */
  @Override
  public Object getValueAt(int row, int col) {
    SelectInfo info = _list.get(row);
    switch (col) {
      case 0:
        return info.isSelected();
      case 1:
        return info.getOutputName();
      case 2:
        return info.getSQLName();
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * 列のクラスを返します。<br>
   *
   * @param col 列番号
   * @return 0列目はBooleanクラス、それ以外はStringクラス
   */
  @Override
  public Class getColumnClass(int col) {
    // Boolean for column 0 lets a JTable render that column as a checkbox.
    if (col == 0) {
      return Boolean.class;
    }
    return String.class;
  }

  /**
   * セルの編集可否を返します。<br>
   *
   * @param row 行番号
   * @param col 列番号
   * @return 0列目と1列目は編集可、それ以外は編集不可
   */
  @Override
  public boolean isCellEditable(int row, int col) {
    // Columns 0 and 1 are editable; the SQL name in column 2 is not.
    return col <= 1;
  }

  /**
   * セルの編集値を設定します。
   * 列により編集可否は異なります。<br>
   * col=0の場合、入力されたboolean値をそのまま格納します。<br>
   * col=1の場合、出力時の名称の重複を確認して、問題がない場合のみ格納します。<br>
   * <br>
   *
   * @param o        入力値
   * @param row      行数
   * @param col      列数
   */
  @Override
  public void setValueAt(final Object o, final int row, final int col) {
    SelectInfo info = _list.get(row);
    switch (col) {
      case 0:
        info.setSelected(((Boolean) o).booleanValue());
        break;
      case 1:
        // Rejects a name already used by another row: an error dialog is shown and the old name is
        // kept. The row being edited is skipped, so re-entering its current name is accepted.
        for (int i = 0; i < _list.size(); i++) {
          SelectInfo f = _list.get(i);
          if (i != row) {
            if (f.getOutputName().equals((String) o)) {
              MessageDialog.showError(_meta.getResource("8", (String) o));
              return;
            }
          }
        }
        info.setOutputName((String) o);
        break;
      // Column 2 is not editable, so values for other columns are ignored.
      default:
        break;
    }
  }
}
