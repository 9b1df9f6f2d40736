/*
 * Runs an SQL statement taken as written from the SQL property over any number of input links.
 * checkProperty does nothing; an empty statement is rejected only when getSQL is called.
 * getKeyList always throws, and getIgnoreThroughStream returns a new empty stream from the output
 * connector's factory.
 */
package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.flowengine2.flow.InputConnector;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;

import java.util.List;

/**
 * RecordSQL コンポーネント
 */
public class RecordSqlComponent extends RecordSqlComponentBase {
  private static final String ERROR_NOT_SQL = "4";

  private static final String COMPONENT_NAME = "RecordSQL";

  private static final String PROP_SQL = "SQL";

  private StringProperty _propSql;

  /**
   * コンストラクター
   */
  public RecordSqlComponent() {

    _propSql = new StringProperty(PROP_SQL, true, true);

    // No limit is placed on the number of input links.
    getInputConnector().setAcceptLinkCount(InputConnector.LINK_UNBOUNDED);
    getInputConnector().setAcceptType(112);
    getOutputConnector().setAcceptType(112);

    registProperty(_propSql);
  }

  /**
   * このコンポーネントの名称を返す。
   */
  public String getComponentName() {
    return COMPONENT_NAME;
  }

  @Override
  protected void checkProperty() throws ComponentException {
    /*
     * RecordSQLコンポーネントの場合、SQLプロパティをチェック
     * する以外は実行時まで特にチェックはない。
     */
  }

  @Override
  protected String getSQL() throws ComponentException {
    String sql = _propSql.strValue();
    // A null or empty SQL property fails with the component's own message code instead of passing
    // an empty statement on.
    if (sql == null || sql.length() == 0) {
      throw new ComponentExceptionByMessageCode(this, ERROR_NOT_SQL);
    }

    return _propSql.strValue();
  }

  @Override
  protected List<KeyField> getKeyList() throws ComponentException {
    /*
     * このコンポーネントは入力を再利用しない(つまり不要)なので
     * このメソッドは呼ばれない。
     */
    throw new UnsupportedOperationException();
  }

  public StreamDataObject getIgnoreThroughStream() throws StreamException {
    return getOutputConnector().getStreamFactory().createEmptyStream();
  }

}
