/*
 * Runs an SQL query over a flow's input streams by copying each input stream into its own HSQLDB
 * table, rewriting the subclass's SQL to those table names, and turning the query result into the
 * output stream. init opens the connection: either an in-process HSQLDB memory database or a
 * context connection whose driver is HSQLDB. execute builds and fills the tables under a JVM-wide
 * lock, runs the query, and then either reads every row at once or, with LoopProcess set, hands
 * out one row per executeLoop call. The builder created in init holds the generated table names,
 * so createTables, the query and dropTables all rely on that same builder. endFlow and term
 * release the result set, statement and tables.
 */
package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.connection.RDBConnection;
import com.pelvonia.asteria.connection.RDBConnectionEntry;
import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowengine2.flow.Connector;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.ConnectionProperty;
import com.pelvonia.asteria.flowlibrary2.property.ExceptionProperty;
import com.pelvonia.asteria.flowlibrary2.property.IntegerProperty;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;
import com.pelvonia.asteria.flowlibrary2.stream.Field;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.RecordSQLStreamDataRecordByList;
import com.pelvonia.asteria.flowlibrary2.stream.RecordSQLStreamDataResultSetForLoop;
import com.pelvonia.asteria.flowlibrary2.stream.StreamConverter;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataRecord;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataResultSetForLoop;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.util.rdb.ColumnInfo;
import com.pelvonia.asteria.util.rdb.Table;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * RecordSQLの基本クラスです。RDBを用いた集計関連の Componentの基本クラスです。
 *
 */
public abstract class RecordSqlComponentBase extends SimpleComponent {

  /** レコードなしに関する状態を表します。 */
  public static final int STATE_RECORD_NOT_FOUND = 1;
  /** RDBではないコネクションが設定された場合のエラーコード. */
  public static final String ERROR_NOT_SUPPORT_RDB = "1";
  /** 結果レコードが見つからない場合のエラーコード. */
  public static final String ERROR_RECORD_NOT_FOUND = "2";
  /** Connectionが見つからない場合のエラーコード. */
  public static final String ERROR_CONNECTION_NOT_FOUND = "3";

  /** プロパティ "RecordNotFoundException" を表すキーです。 */
  protected static final String PROP_RECORD_NOTFOUND_EXCEPTION = "RecordNotFoundException";
  /** プロパティ "Mode" を表すキーです。 */
  protected static final String PROP_MODE = "Mode";
  /** プロパティ "Connection" を表すキーです。 */
  protected static final String PROP_CONNECTION = "Connection";
  /** プロパティ "LoopProcess" を表すキーです。 */
  protected static final String PROP_LOOP_PROCESS = "LoopProcess";
  /** プロパティ "RecordCount" を表すキーです。 */
  protected static final String PROP_RECORD_COUNT = "RecordCount";
  /** プロパティ "Precision" を表すキーです。 */
  protected static final String PROP_DECIMAL_PRECISION = "Precision";
  /** プロパティ "Scale" を表すキーです。 */
  protected static final String PROP_DECIMAL_SCALE = "Scale";
  /** プロパティ "StripTrailingZeros" を表すキーです。 */
  protected static final String PROP_DECIMAL_STRIP_TRAILING_ZEROS = "StripTrailingZeros";
  /** プロパティ "CreateIndex" を表すキーです。 */
  protected static final String PROP_CREATE_INDEX = "CreateIndex";

  /** フロー不在時の異常の処理方法例外のプロパティです。 */
  protected ExceptionProperty _propRecordNotFoundException =
      new ExceptionProperty(PROP_RECORD_NOTFOUND_EXCEPTION, STATE_RECORD_NOT_FOUND);
  /** オンメモリ か RDB処理の区別 のプロパティです。 */
  protected ModeProperty _propMode = new ModeProperty(PROP_MODE, true, false, "OnMemory");
  /** データベース接続のプロパティです。 */
  protected ConnectionProperty _propConnection =
      new ConnectionProperty("RDBConnection", PROP_CONNECTION, false);
  /** ループ処理の有無プロパティです。 */
  protected BooleanProperty _propLoopProcess = new BooleanProperty(PROP_LOOP_PROCESS, false, false, false);
  /** 出力レコード数のプロパティです。 */
  protected IntegerProperty _propRecordCount = new IntegerProperty(PROP_RECORD_COUNT, false, true);
  /** 十進精度のプロパティです. */
  protected IntegerProperty _propDecimalPrecision = new IntegerProperty(PROP_DECIMAL_PRECISION, true, false, 30L);
  /** 十進 Scale のプロパティです。. */
  protected IntegerProperty _propDecimalScale = new IntegerProperty(PROP_DECIMAL_SCALE, true, false, 5L);
  /** 小数点以下の 0 をすべて切り捨てる のプロパティです。. */
  protected BooleanProperty _propDecimalStripTrailingZeros = new BooleanProperty(PROP_DECIMAL_STRIP_TRAILING_ZEROS, false,
      false, true);
  /** 索引作成の有無のプロパティです。 */
  protected BooleanProperty _propCreateIndex = new BooleanProperty(PROP_CREATE_INDEX, false, false, false);

  /** SQLを実行するコネクションです。. */
  protected Connection _con = null;
  /** 入力レコードです。. */
  protected Record[] _inputRecords = null;
  /** 入力 FieldDefinition です。. */
  protected FieldDefinition[] _inputFds = null;
  /** SQL 実行用の Statement です。. */
  protected Statement _statement = null;
  /** ループ処理用の ResultSetです。. */
  protected ResultSet _loopResultSet = null;
  /** ループ用のストリームです。. */
  protected StreamDataResultSetForLoop _loopStream = null;
  /** SQL 構築情報です。. */
  protected SQLBuilder _builder = null;
  /** ストリームファクトリです。. */
  protected StreamFactory _factory = null;
  /** ストリーム変換機です。. */
  protected StreamConverter _converter = null;

  /** ライセンスキーです。. */
  @Override
  public String getLicenseStr() {
    return "plan-coreplus";
  }

  /**
   * Static, so table creation is serialized across every instance of every subclass in the JVM,
   * not only within one component.
   */
  private static final Object _mutex = new Object();

  /**
   * RecordSqlComponentBase バンドルを生成します。プロパティの定義をします。
   *
   */
  public RecordSqlComponentBase() {
    super();
    _propMode.setConnectionProperty(_propConnection);
    this.registerProperty(_propRecordNotFoundException);
    this.registerProperty(_propMode);
    this.registerProperty(_propConnection);
    this.registerProperty(_propLoopProcess);
    this.registerProperty(_propRecordCount);
    this.registerProperty(_propDecimalPrecision);
    this.registerProperty(_propDecimalScale);
    this.registerProperty(_propDecimalStripTrailingZeros);
    this.registerProperty(_propCreateIndex);
  }

  /**
   * コンポーネントの名称を返します。バンドルごとの変更が必要です。
   *
   * @return コンポーネントの名称
   */
  public abstract String getComponentName();

  /**
   * このコンポーネントがループ処理を行うか設定値から返します。
   *
   * @return ループ処理を行うかの判定
   */
  public boolean loopPossibility() {
    // The same flag decides in execute whether rows are handed out one per executeLoop call or
    // read all at once.
    return _propLoopProcess.booleanValue();
  }

  /**
   * 本コンポーネントとDBとの接続を開始します。
   *
   * @param context ExecuteContext クラス
   * @throws FlowException FlowException クラス
   */
  @Override
  public void init(ExecuteContext context) throws FlowException {
    try {
      // Memory mode opens an in-process HSQLDB memory database as user sa; table names carry the
      // builder's unique string, so tables from different components do not collide there.
      if (_propMode.isOnMemory()) {
        Class.forName("org.hsqldb.jdbcDriver");
        _con = DriverManager.getConnection("jdbc:hsqldb:.", "sa", "");
      } else {
        // The non-memory mode cannot run without a configured connection, so it stops with error
        // code 3 before asking the context for one.
        if (_propConnection.isNull()) {
          throw new ComponentExceptionByMessageCode(this, ERROR_CONNECTION_NOT_FOUND);
        }
        RDBConnection rdbcon = (RDBConnection) context.getConnection(_propConnection);
        RDBConnectionEntry entry = (RDBConnectionEntry) rdbcon.getEntry();
        // Only an entry whose driver class name contains ".hsqldb." is accepted, since the
        // generated DDL uses HSQLDB syntax such as "drop table ... if exists"; any other driver
        // stops with error code 1.
        if (entry.getDriver().indexOf(".hsqldb.") == -1) {
          throw new ComponentExceptionByMessageCode(this, ERROR_NOT_SUPPORT_RDB);
        }
        // This connection comes from the context; term does not close it.
        _con = rdbcon.getConnection();
      }
      // A new builder per init gives a fresh unique suffix for this component's table and index
      // names.
      _builder = new SQLBuilder();
      // If this yields no factory, execute falls back to one derived from the input stream.
      _factory = this.getOutputConnector().getStreamFactory();
    } catch (ComponentException ce) {
      // ComponentException is rethrown unchanged so its message code is kept; anything else, such
      // as a missing driver class or an SQL error, is wrapped.
      throw ce;
    } catch (Exception e) {
      throw new ComponentException(e);
    }
  }

  /**
   * 本コンポーネントとDBとの接続を終了します。
   *
   * @param context ExecuteContext クラス
   */
  @Override
  public void term(ExecuteContext context) {
    // Releases the result set, statement and tables first, so they are gone before the connection
    // is closed below.
    endFlow(context);
    try {
      // Only the memory-mode connection opened in init is closed here; a connection obtained from
      // the context is left open.
      if (_propMode.isOnMemory()) {
        try {
          if (_con != null) {
            _con.close();
          }
        } catch (Exception e) {
          context.error(e);
        }
      }
    } catch (PropertyException e) {
      context.error(e);
    }
    _builder = null;
  }

  /**
   * フローの終了処理をします。 フローの終了処理を行います。
   *
   * @param context ExecuteContext クラス
   */
  @Override
  public void endFlow(ExecuteContext context) {
    try {
      // Each resource is closed in its own try, so a failure closing the result set still lets the
      // statement be closed; errors go to the context instead of being thrown.
      if (_loopResultSet != null) {
        _loopResultSet.close();
      }
    } catch (Exception e) {
      context.error(e);
    }
    _loopResultSet = null;
    try {
      if (_statement != null) {
        _statement.close();
      }
    } catch (Exception e) {
      context.error(e);
    }
    _statement = null;
    // The loop stream wrapped the result set that was just closed, so it is dropped as well.
    _loopStream = null;
    try {
      // Any failure while dropping the tables, for instance before execute has collected input
      // records, is swallowed so endFlow never throws.
      dropTables(_builder);
    } catch (Exception e) {
    }

  }

  /**
   * SQLを実行します。 実行の手順は以下のとおりです。 <br>
   * <br>
   * 1. 入力データソースの文字列を設定<br>
   * 2. SQL の組立<br>
   * 3. テーブルと索引の作成<br>
   * 4. SQL の実行<br>
   * 5. ResultSet からデータソースの作成<br>
   * <br>
   *
   * @param context ExecuteContext クラス
   * @return ループ処理を行うかの判定
   * @throws FlowException FlowException クラス
   */
  @Override
  public boolean execute(ExecuteContext context) throws FlowException {
    // The count is reset on every run and set again only in non-loop mode, so in loop mode it
    // stays 0.
    _propRecordCount.setValue(0L);
    try {
      // One array slot per input stream; index i becomes stream number i + 1, the table written as
      // in[i+1] in the SQL.
      StreamDataObject[] sdo = this.getInputConnector().getStreamArray();
      _inputFds = new FieldDefinition[sdo.length];
      _inputRecords = new Record[sdo.length];
      for (int i = 0, n = _inputRecords.length; i < n; i++) {
        _inputFds[i] = sdo[i].getFieldDefinition();
        _inputRecords[i] = sdo[i].getRecord();
      }

      // The converter is rebuilt on every execute from whichever factory is in use, either the one
      // from init or this fallback.
      if (_factory == null)
        _factory = StreamFactory.getInstance(this.getInputConnector().getStream());
      _converter = new StreamConverter(_factory);

      // 1. 入力データソースの文字列を設定
      this.checkProperty();

      // 2. SQL の組立
      String sql = getSQL();
      if (context.isDebugInfoEnabled()) context.debugInfo(sql);

      // Splits the subclass SQL into literal text and in[n] / field[n] tokens; createTables and
      // build() then use this same builder, so the created tables and the query name the same
      // objects.
      _builder.parse(sql);

      // 3. テーブルと索引の作成
      synchronized (_mutex) {
        // createTables first drops any leftover tables with the same names, then creates and fills
        // one table per input stream.
        this.createTables(_builder);
      }
      // A previous execute in the same flow may have left its result set and statement open; they
      // are closed before the new statement replaces them.
      if (_loopResultSet != null) _loopResultSet.close();
      if (_statement != null) _statement.close();
      _statement = _con.createStatement();
      if (context.isDebugInfoEnabled()) context.debugInfo(_builder.build());

      // 4. SQL の実行
      _loopResultSet = _statement.executeQuery(_builder.build());
      // This next() moves onto the first row, so both stream builders below start with a row
      // already current. An empty result drops the tables and throws error code 2 with state 1,
      // the state the RecordNotFoundException property was built with.
      if (!_loopResultSet.next()) {
        this.dropTables(_builder);
        throw new ComponentExceptionByMessageCode(this, ERROR_RECORD_NOT_FOUND, STATE_RECORD_NOT_FOUND);
      }

      // 5. データソースを作成し、結果を返します。
      StreamDataObject o = null;
      // Loop mode keeps the result set and tables alive and hands out further rows through
      // executeLoop; the tables are dropped once the rows run out.
      if (_propLoopProcess.booleanValue()) {
        _loopStream = new RecordSQLStreamDataResultSetForLoop(_loopResultSet, _factory.getFieldDefinition(),
            _propDecimalStripTrailingZeros.booleanValue());
        o = convertStream(_loopStream);
      } else {
        // Non-loop mode reads all rows into one stream, stores their number in RecordCount and
        // then drops the tables.
        o = RecordSQLStreamDataRecordByList.readResultSet(_loopResultSet, _factory.getFieldDefinition(),
            _propDecimalStripTrailingZeros.booleanValue(), _factory);
        _propRecordCount.setValue(o.getRecordCount());

        // テーブルを削除
        this.dropTables(_builder);
      }
      _factory.setProperties(o);
      this.getOutputConnector().setStream(o);
      // Returns true when all rows were emitted at once and false in loop mode.
      return !_propLoopProcess.booleanValue();

    } catch (FlowException fe) {
      // Every failure path drops the tables before propagating; an error from the drop itself is
      // ignored, so the original exception is the one that surfaces.
      try {
        this.dropTables(_builder);
      } catch (Exception e) {
      }
      throw fe;
    } catch (SQLException sqlex) {
      try {
        this.dropTables(_builder);
      } catch (Exception e) {
      }
      throw new ComponentException(sqlex);
    }
  }

  /**
   * ループ処理する場合に次のレコードを出力します。
   *
   * @param context ExecuteContext クラス
   * @return ループ処理の状態（1: 継続、2: 終了）
   * @throws FlowException FlowException クラス
   */
  @Override
  public int executeLoop(ExecuteContext context) throws FlowException {
    try {
      // Advances to the next row; when none is left the tables are dropped and 2 ends the loop,
      // while the result set and statement stay open until endFlow.
      if (!_loopResultSet.next()) {
        this.dropTables(_builder);
        return 2;
      }

      // ResultSet からデータソースの作成
      _loopStream.init();
      // The loop stream is re-initialized on the new current row and converted the same way as the
      // first row in execute.
      this.getOutputConnector().setStream(convertStream(_loopStream));

    } catch (FlowException fe) {
      try {
        this.dropTables(_builder);
      } catch (Exception e) {
      }
      throw fe;
    } catch (SQLException sqlex) {
      try {
        this.dropTables(_builder);
      } catch (Exception e) {
      }
      throw new ComponentException(sqlex);
    }
    // 1 means a row was emitted and another executeLoop call is expected.
    return 1;
  }

  /**
   * Used for the loop stream in both execute and executeLoop; non-loop output comes from
   * readResultSet and does not pass through here.
   */
  private StreamDataObject convertStream(final StreamDataRecord stream) throws StreamException {
    // 種別 16 のストリームは変換せずにそのまま返します。
    if (_factory.getType() != 16) {
      return _converter.convert(stream);
    }
    return stream;
  }

  // --------------------------------------------------------------------------
  // プロトコルの抽象メソッドとして
  // --------------------------------------------------------------------------
  /**
   * RDBへ渡すSQLを組み立てます。<br>
   * 実体は各機能バンドルで実装する必要があります。<br>
   *
   * @return SQL文
   * @throws ComponentException ComponentException クラス
   */
  protected abstract String getSQL() throws ComponentException;

  /**
   * 抽象メソッド 設定の整合性をチェックしpropertyを正規化します。<br>
   * 各フローのチェック実装をしてください。<br>
   *
   * @throws ComponentException ComponentException クラス
   */
  protected abstract void checkProperty() throws ComponentException;

  /**
   * 抽象メソッド 索引の設定で使用します。<br>
   * 各フローのキーリストを返す独自実装内部クラスを実装してください。<br>
   *
   * @return キーのリスト
   * @throws ComponentException ComponentException クラス
   */
  protected abstract List<KeyField> getKeyList() throws ComponentException;

  /**
   * 入力ストリームごとにテーブルと索引を作成し、レコードを登録します。<br>
   *
   * @throws ComponentException ComponentException クラス
   *
   */
  private void createTables(SQLBuilder builder) throws ComponentException {
    // Tables with the same names, for example left by an earlier execute in this flow whose drop
    // failed, are removed first; a failure of this drop is ignored.
    try {
      dropTables(builder);
    } catch (Exception e) {
    }
    Statement st = null;
    try {
      // Stream i maps to table number i + 1 and its fields to columns f1..fn, the same names
      // build() produces for in[i+1] and field[n].
      for (int i = 0, n = _inputRecords.length; i < n; i++) {
        int streamNumber = i + 1;
        // One statement per stream, closed after its DDL; the finally block closes the last one if
        // an exception skipped that close.
        st = _con.createStatement();
        st.execute(getCreateTableSQL(streamNumber, _inputFds[i], builder));
        if (doCreateIndex()) {
          // The index uses the subclass key list, asking each key for its field number and
          // optional order within this stream.
          st.execute(getCreateIndexSQL(streamNumber, _inputFds[i], getKeyList(), builder));
        }
        st.close();

        // Rows are inserted through the Table helper rather than SQL text; its columns are
        // registered under the same f-names, in field order.
        Table table = Table.getInstance(_con, builder.getTableName(streamNumber));
        for (int j = 0, m = _inputFds[i].getFieldCount(); j < m; j++) {
          table.addColumnInfo(new ColumnInfo(builder.getFieldName(j + 1), false));
        }

        Record record = _inputRecords[i];
        try {
          // Records form a chain linked by nextRecord, and each one becomes one inserted row with
          // value j written to column f(j+1); a null first record leaves the table empty.
          while (record != null) {
            table.beginInsert();
            for (int j = 0, m = record.getFieldCount(); j < m; j++) {
              table.setValue(builder.getFieldName(j + 1), record.getValue(j), false);
            }
            table.post();
            record = record.nextRecord();
          }
          table.close();
        } finally {
          // record is null only when the whole chain was consumed, so its resources are released
          // here only when an insert stopped part way.
          if (record != null) {
            record.closeResources();
          }
        }
      }
    } catch (Exception e) {
      // Any exception, even a ComponentException from getKeyList, is wrapped in a new
      // ComponentException.
      throw new ComponentException(e);
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (Exception ignore) {

      }
    }
  }

  /**
   * テーブルを削除するインターフェースを提供します。<br>
   * 事前に作成したRDBテーブルとインデックスを削除します。<br>
   *
   * @throws ComponentException ComponentException クラス
   */
  private void dropTables(SQLBuilder builder) throws ComponentException {
    Statement st = null;
    try {
      // The number of tables to drop is taken from _inputRecords of the current execute.
      for (int i = 0, n = _inputRecords.length; i < n; i++) {
        int streamNumber = i + 1;
        st = _con.createStatement();
        // The index is dropped before its table whenever index creation is on; both statements use
        // "if exists", so missing objects are not an error.
        if (doCreateIndex()) {
          st.execute(getDropIndexSQL(streamNumber, builder));
        }
        st.execute(getDropTableSQL(streamNumber, builder));

        st.close();
      }
    } catch (Exception e) {
      throw new ComponentException(e);
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (Exception ignore) {

      }
    }
  }

  // /**
  // HSQL のテーブルの定義文を生成します。<br>
  // *
  // * @return テーブルの定義文
  // */
  private String getCreateTableSQL(int streamNumber, FieldDefinition fd, SQLBuilder builder) {
    StringBuilder buf = new StringBuilder(512);
    // Example: stream 1 with a STRING and an INTEGER field gives "create table ASMS1_<unique> (f1
    // longvarchar,f2 bigint)"; the trailing comma is cut before the closing parenthesis.
    buf.append("create table ").append(builder.getTableName(streamNumber)).append(" (");
    for (int i = 0, n = fd.getFieldCount(); i < n; i++) {
      int fieldNumber = i + 1;
      Field field = fd.getField(i);
      this.appendCreateTableFieldSQL(fieldNumber, field, builder, buf);
      buf.append(",");
    }
    buf.setLength(buf.length() - 1);
    buf.append(")");
    return buf.toString();
  }

  /**
   * Builds "create index ASMSIDX<n>_<unique> on ASMS<n>_<unique> (...)" with one column per key,
   * each followed by its order when getOrder is non-null; keys on fields 3 and 1 with no order
   * give "(f3,f1)".
   */
  private String getCreateIndexSQL(int streamNumber, FieldDefinition fd, List<KeyField> keyFieldList, SQLBuilder builder) {
    StringBuilder buf = new StringBuilder(512);
    buf.append("create index ").append(builder.getIndexName(streamNumber));
    buf.append(" on ").append(builder.getTableName(streamNumber)).append(" (");
    for (KeyField keyField : keyFieldList) {
      buf.append(builder.getFieldName(keyField.getFieldNumber(streamNumber)));
      if (keyField.getOrder(streamNumber) != null) {
        buf.append(" ").append(keyField.getOrder(streamNumber));
      }
      buf.append(",");
    }
    buf.setLength(buf.length() - 1);
    buf.append(")");
    return buf.toString();
  }

  /**
   * HSQL のテーブルで1項目分のSQL文を追加します。<br>
   *
   * @param field フィールド
   * @param buf SQL文を表すStringBuilder
   */
  private void appendCreateTableFieldSQL(int fieldNumber, Field field, SQLBuilder builder, StringBuilder buf) {
    // Maps each field type to an HSQLDB column type; all three decimal kinds share the Precision
    // and Scale properties, and integers become bigint.
    FieldType type = field.getType();
    String rdbType = "";
    if (type == FieldType.BINARY) {
      rdbType = "longvarbinary";
    } else if (type == FieldType.BOOLEAN) {
      rdbType = "bit";
    } else if (type == FieldType.DATETIME) {
      rdbType = "timestamp";
    } else if (type == FieldType.DECIMAL) {
      rdbType = createDecimalFieldString();
      // INTEGER 型は bigintで連携します。
    } else if (type == FieldType.DOUBLE) {
      rdbType = "double";
    } else if (type == FieldType.INTEGER) {
      rdbType = "bigint";
    } else if (type == FieldType.PACKED_DECIMAL) {
      rdbType = createDecimalFieldString();
    } else if (type == FieldType.STRING || type == FieldType.STRING_SHIFTCODE_OMITTED) {
      rdbType = "longvarchar";
    } else if (type == FieldType.STRING_ARRAY) {
      // 文字列配列型は未対応です。
      return;
    } else if (type == FieldType.ZONED_DECIMAL) {
      rdbType = createDecimalFieldString();
    }
    buf.append(builder.getFieldName(fieldNumber)).append(" ").append(rdbType);
  }

  /**
   * RDBの定義データを作成します。 10進定義(decimal)データを作成します <br>
   *
   */
  private String createDecimalFieldString() {
    // With the default properties this gives "decimal(30, 5)".
    return "decimal(" + _propDecimalPrecision.intValue() + ", " + _propDecimalScale.intValue() + ")";
  }

  /**
   * テーブルの削除文を生成します。<br>
   *
   * @return テーブルの削除文
   */
  private String getDropTableSQL(int streamNumber, SQLBuilder builder) {
    StringBuilder buf = new StringBuilder(512);
    // "if exists" lets a drop run before the table was ever created or run twice, as createTables
    // and endFlow both do, without an error.
    buf.append("drop table ").append(builder.getTableName(streamNumber)).append(" if exists");
    return buf.toString();
  }

  private String getDropIndexSQL(int streamNumber, SQLBuilder builder) {
    StringBuilder buf = new StringBuilder(512);
    buf.append("drop index ").append(builder.getIndexName(streamNumber)).append(" if exists");
    return buf.toString();
  }

  /**
   * 入力フィールド番号を取得します。<br>
   * 存在しないフィールド名を指定した場合は、0 を返します。<br>
   *
   * @param in フィールド定義
   * @param fieldName フィールド名
   * @return 0または１からの相対的なフィールド番号
   */
  public int getInputFieldNumber(FieldDefinition in, String fieldName) {
    // Null or empty input returns 0, the same as a name that is not found, so 0 never denotes a
    // real field.
    if (in == null || fieldName == null || fieldName.length() == 0) {
      return 0;
    }
    // Counts from 1 in the key order of the definition; for keys a, b, c, the name "b" returns 2.
    int index = 1;
    for (Iterator it = in.keys(); it.hasNext();) {
      String key = (String) it.next();
      if (key.equals(fieldName)) {
        return index;
      }
      index++;
    }
    return 0;
  }

  /**
   * SQL中のフィールド名の変換に使用するメソッドです。<br>
   *
   * @param fieldNo 相対的なフィールド番号 1を最初とする
   * @return "field[" + fieldNo + "]"
   */
  public String getSqlFieldName(int fieldNo) {
    // This is the placeholder form SQLBuilder's pattern recognizes: getSqlFieldName(2) gives
    // "field[2]", which build() turns into column f2.
    return ("field[" + fieldNo + "]");
  }

  /**
   * SQL中のテーブル名の変換に使用するメソッドです。<br>
   *
   * @param streamNo 相対的なストリーム番号 1を最初とする
   * @return "in[" + streamNo + "]"
   */
  public String getSqlTableName(int streamNo) {
    // getSqlTableName(1) gives "in[1]", which build() turns into the unique table name of the
    // first input stream.
    return ("in[" + streamNo + "]");
  }

  /**
   * フィールド名の取得に使用するメソッドです。<br>
   *
   * @param inputStreamNumber 入力コネクタからの相対的な入力ストリーム番号
   * @param propertyFullName "コンポーネント名.フィールド名" 形式のフィールド名
   * @return 接続元コンポーネントの名称を除いたフィールド名。該当しない場合は null
   */
  public String getFieldName(int inputStreamNumber, String propertyFullName) {
    // inputStreamNumber counts from 1 over the links of the default entrance connector; a number
    // beyond the link count returns null.
    Connector con = this.getComponentEntrance().getDefaultConnector();
    if (con.getLinkCount() < inputStreamNumber) {
      return null;
    }
    Component c = con.getLink(inputStreamNumber - 1).getEntryConnector().getOwnerComponent();

    // Splits at the first dot: "Src.id" yields "id" only if the component linked at that position
    // is named "Src"; a name with no dot or with another prefix returns null.
    int i = propertyFullName.indexOf(".");
    if (i == -1) {
      return null;
    }
    if (c.getName().equals(propertyFullName.substring(0, i))) {
      return propertyFullName.substring(i + 1);
    }
    return null;
  }

  /**
   * インデックスを生成するかを返します。
   *
   * @return インデックス設定の場合にtrue、設定なしの場合にfalse
   */
  private boolean doCreateIndex() {
    return _propCreateIndex.booleanValue();

  }

  /**
   * KeyFieldの実装メソッドを定義します。<br>
   *
   */
  protected interface KeyField {
    /**
     * Returns the 1-based number of this key's field within the given stream, used as column
     * f<number>.
     */
    int getFieldNumber(int streamNumber);

    /**
     * Returns the order text appended after the column in the index definition, or null for none.
     */
    String getOrder(int streamNumber);
  }
}
