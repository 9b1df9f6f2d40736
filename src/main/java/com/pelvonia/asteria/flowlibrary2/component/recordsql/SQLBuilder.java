/*
 * Rewrites SQL written against placeholder names into concrete table and column names. parse
 * splits the text into literal pieces and in[n] / field[n] tokens, stored as this list's SQLParts,
 * and build joins them again with each in[n] replaced by a table name and each field[n] by a
 * column name. Table and index names end in a string taken from a new UUID at construction, so all
 * calls on one builder name the same objects, while column names are simply f followed by the
 * number.
 */
package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.util.uuid.UUID;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL文のコンバーターです。SQL文中のテーブル名とフィールド名を一意な名前に変換します。<br>
 *
 */
public class SQLBuilder extends ArrayList<SQLParts> {
  /**
   * Matches in[digits] and field[digits]; all other text is kept literally.
   */
  private Pattern _pattern = Pattern.compile("in\\[\\d+\\]|field\\[\\d+\\]");
  private String _tablePrefix = "ASMS";
  private String _indexPrefix = "ASMSIDX";
  private String _uniqueString = null;

  /**
   * 一意な名前に使う文字列を生成して SQLBuilder を作成します。<br>
   *
   */
  public SQLBuilder() {
    super();
    // The suffix is fixed for the builder's lifetime, so create, query and drop all name the same
    // tables.
    _uniqueString = new UUID().toString("");
  }

  /**
   * テーブル名の接頭辞を指定して SQLBuilder を作成します。<br>
   *
   * @param tablePrefix テーブル名の接頭辞
   */
  public SQLBuilder(String tablePrefix) {
    this();
    if (tablePrefix != null && tablePrefix.length() != 0) {
      _tablePrefix = tablePrefix;
    }
  }

  /**
   * SQL文を分解してリストに格納します。<br>
   * 種別は 0: 文字列、1: テーブル、2: フィールド です。<br>
   *
   * @param sql SQL文
   */
  public void parse(String sql) {
    int last = 0;
    int start = 0;
    // Each parse discards the parts of the previous one.
    clear();
    Matcher matcher = _pattern.matcher(sql);
    while (matcher.find()) {
      start = matcher.start();
      if (last != start) {
        // Example: "select field[2] from in[1]" becomes (0,"select "), (2,"field[2]"), (0," from
        // "), (1,"in[1]").
        add(0, sql.substring(last, start));
      }
      String find = matcher.group();
      // The type is chosen by prefix: tokens starting with "in" are tables (1), the rest are
      // fields (2).
      if (find.startsWith("in")) {
        add(1, find);
      } else {
        add(2, find);
      }
      last = matcher.end();
    }
    if (last != sql.length()) {
      add(0, sql.substring(last));
    }
  }

  /**
   * 分解したSQL文のテーブル名とフィールド名を変換して組み立てます。<br>
   *
   * @return 変換後のSQL文
   */
  public String build() {
    StringBuilder buf = new StringBuilder(256);
    // Continuing the example, this gives "select f2 from ASMS1_" followed by the unique string.
    for (int i = 0, n = size(); i < n; i++) {
      SQLParts parts = get(i);
      switch (parts.getType()) {
        case 0:
          buf.append(parts.getValue());
          break;
        case 1:
          buf.append(convertTable(parts.getValue()));
          break;
        case 2:
          buf.append(convertField(parts.getValue()));
          break;
      }
    }
    return buf.toString();
  }

  /**
   * 変換前のSQL文を返します。<br>
   *
   */
  @Override
  public String toString() {
    // Joins the raw values, so placeholders come back unconverted, as written.
    StringBuilder buf = new StringBuilder(256);
    for (int i = 0, n = size(); i < n; i++) {
      buf.append(get(i).getValue());
    }
    return buf.toString();
  }

  // 以下 private

  private void add(int type, String value) {
    add(new SQLParts(type, value));
  }

  private String convertField(String field) {
    int start = field.indexOf("[");
    // Takes the digits between the brackets: "field[12]" gives "12" and then "f12".
    String number = field.substring(start + 1, field.length() - 1);
    return getFieldName(number);
  }

  private String convertTable(String table) {
    int start = table.indexOf("[");
    String number = table.substring(start + 1, table.length() - 1);
    return getTableName(number);
  }

  /**
   * SQL の フィールド名を生成します。<br>
   *
   * @param fieldNumber フィールド番号
   * @return フィールド名
   */
  public String getFieldName(int fieldNumber) {
    return getFieldName(String.valueOf(fieldNumber));
  }

  /**
   * SQL の フィールド名を生成します。<br>
   *
   * @param fieldNumber フィールド番号
   * @return フィールド名
   */
  public String getFieldName(String fieldNumber) {
    return "f" + fieldNumber;
  }

  /**
   * テーブル名を生成します。<br>
   *
   * @param streamNumber ストリーム番号
   * @return テーブル名
   */
  public String getTableName(int streamNumber) {
    return getTableName(String.valueOf(streamNumber));
  }

  /**
   * テーブル名を生成します。<br>
   *
   * @param streamNumber ストリーム番号
   * @return テーブル名
   */
  public String getTableName(String streamNumber) {
    return getUniqueName(_tablePrefix, streamNumber);
  }

  /**
   * インデックス名を生成します。<br>
   *
   * @param streamNumber ストリーム番号
   * @return インデックス名
   */
  public String getIndexName(int streamNumber) {
    return getIndexName(String.valueOf(streamNumber));
  }

  /**
   * インデックス名を生成します。<br>
   *
   * @param streamNumber ストリーム番号
   * @return インデックス名
   */
  public String getIndexName(String streamNumber) {
    return getUniqueName(_indexPrefix, streamNumber);
  }

  private String getUniqueName(String prefix, String number) {
    StringBuilder buf = new StringBuilder(30);
    // Prefix ASMS and number 2 give "ASMS2_" followed by the unique string.
    buf.append(prefix).append(number).append("_").append(_uniqueString);
    return buf.toString();
  }

}
