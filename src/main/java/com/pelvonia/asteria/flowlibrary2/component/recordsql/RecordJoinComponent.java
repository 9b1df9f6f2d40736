/*
 * Builds a SQL join over two input streams and supplies it through the getSQL and getKeyList
 * overrides. checkProperty must run first: it checks that there are exactly two non-empty inputs
 * and an output definition, then resolves the output columns into SelectField pairs of stream
 * number and field number, and resolves the join keys into JoinKey pairs. getSQL then turns these
 * two lists into a "select … from … join … on …" statement. getKeyList hands the same JoinKey list
 * out as KeyField entries.
 */
package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.value.VariableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 結合コンポーネント
 */
public class RecordJoinComponent extends RecordSqlComponentBase {

    /**
     * Message codes passed to ComponentExceptionByMessageCode; codes 8 and 10 also carry the
     * offending name, and 10 carries the stream number 1 or 2 as well.
     */
    private static final String ERROR_TWO_INPUT            = "4";
    private static final String ERROR_NOT_INPUT1_FD        = "5";
    private static final String ERROR_NOT_INPUT2_FD        = "6";
    private static final String ERROR_NOT_OUTPUT_FD        = "7";
    private static final String ERROR_NOT_EXIST_OUTPUT_FD  = "8";
    private static final String ERROR_NOT_JOIN_KEY         = "9";
    private static final String ERROR_NOT_EXIST_JOIN_KEY   = "10";

    private static final String COMPONENT_NAME = "RecordJoin";

    /**
     * The JoinMode default is "outer"; getSQL emits "left outer join" only when the value equals
     * "outer" exactly, and any other value gives "inner join".
     */
    private static final String PROP_JOIN_MODE                = "JoinMode";
    private static final String ENUM_INNER_JOIN               = "inner";
    private static final String ENUM_OUTER_JOIN               = "outer";
    private static final String PROP_JOIN_KEY_CATEGORY        = "JoinKey";
    /**
     * Each OutputField entry's value is a field name, optionally prefixed with its table as in
     * "in[2].price"; when the category is empty, the output definition's own field names are used
     * instead.
     */
    private static final String PROP_OUTPUT_FIELD             = "OutputField";

    private StringProperty          _propJoinMode;
    private SimpleCategoryProperty  _propJoinKeyCategory;
    private SimpleCategoryProperty _propOutputField;

    /**
     * Null until checkProperty fills it, in output column order; getSQL reads it in that order.
     */
    private List<SelectField> _selectColumns; // ＜選択フィールド＞
    /**
     * Holds JoinKey instances only, which lets getSQL cast each entry back to JoinKey.
     */
    private List<KeyField>  _joinKeys;     // ＜結合キー＞

    /**
     * コンストラクター
     */
    public RecordJoinComponent() {

        _propJoinMode       = new StringProperty(PROP_JOIN_MODE, true, false, ENUM_OUTER_JOIN);
        _propJoinKeyCategory= new SimpleCategoryProperty(PROP_JOIN_KEY_CATEGORY);
        _propOutputField    = new SimpleCategoryProperty(PROP_OUTPUT_FIELD);
        _selectColumns      = null;
        _joinKeys           = null;

        // Two input links are accepted, matching the two-input check in checkProperty.
        getInputConnector().setAcceptLinkCount(2);
        getInputConnector().setAcceptType(112);
        getOutputConnector().setAcceptType(112);

        registProperty(_propJoinMode);
        registProperty(_propJoinKeyCategory);
        registProperty(_propOutputField);
    }

    /**
     * このコンポーネントの名称を返す。
     */
    public String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    protected void checkProperty() throws ComponentException {

        // This is checked before _inputFds[0] and _inputFds[1] are read, so a wrong link count
        // fails with its own message code instead of an index error.
        if (_inputFds.length != 2)
            throw new ComponentExceptionByMessageCode(this, ERROR_TWO_INPUT);    // 入力数は２固定

        FieldDefinition in1Fd = _inputFds[0];
        FieldDefinition in2Fd = _inputFds[1];
        FieldDefinition outFd = _factory.getFieldDefinition();

        if (in1Fd.getFieldCount() == 0) {
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_INPUT1_FD);
        }
        if (in2Fd.getFieldCount() == 0) {
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_INPUT2_FD);
        }
        if (outFd.getFieldCount() == 0) {
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_OUTPUT_FD);
        }

        // 選択フィールドを保存
        _selectColumns = new ArrayList<SelectField>(outFd.getFieldCount());
        // With no OutputField entries, every output field name is parsed the same way as an
        // explicit entry, so an unprefixed name resolves against stream 1.
        if (_propOutputField.size() == 0){
            Iterator it = outFd.keys();
            while (it.hasNext()) {
                String outFieldName = (String)it.next();
                _selectColumns.add(parseFieldName(outFieldName));
            }
        }
        else{
            Iterator it = _propOutputField.keySet().iterator();
            while(it.hasNext()){
                String key = (String)it.next();
                String outFieldName = _propOutputField.getValue(key).strValue();
                _selectColumns.add(parseFieldName(outFieldName));
            }
        }

        // 結合キーをリスト化
        VariableList list = _propJoinKeyCategory.getVariables();
        if(list == null || list.size() == 0)
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_JOIN_KEY);

        _joinKeys = new ArrayList<KeyField>(list.size());

        int n = list.size();
        for(int i=0; i<n; i++) {
            // For each join key, the variable's name is the stream-1 field and its value is the
            // stream-2 field; each is passed through getFieldName with its stream number.
            String in1KeyName = getFieldName(1, list.getName(i));
            String in2KeyName = getFieldName(2, list.getValue(i).strValue());
            int fieldNumber1 = getInputFieldNumber(in1Fd, in1KeyName);
            // A field number of 0 means the name was not found in that input; the error reports
            // the raw property text, not the converted name.
            if(fieldNumber1 == 0){
                throw new ComponentExceptionByMessageCode(this, ERROR_NOT_EXIST_JOIN_KEY, 
                                                                 list.getName(i), new Integer(1));
            }
            int fieldNumber2 = getInputFieldNumber(in2Fd, in2KeyName);
            if(fieldNumber2 == 0){
                throw new ComponentExceptionByMessageCode(this, ERROR_NOT_EXIST_JOIN_KEY, 
                                                                 list.getValue(i).strValue(), new Integer(2));
            }

            // The two numbers are stored in stream order, which is how getFieldNumber(1) and
            // getFieldNumber(2) map back to them.
            _joinKeys.add(new JoinKey(fieldNumber1, fieldNumber2));
        }
    }

    /**
     * フィールド名を解析する。
     * 
     * @param outFieldName フィールド名
     * @return 指定のフィールド名に対応するSelectField
     * @throws ComponentException
     */
    private SelectField parseFieldName(String outFieldName) throws ComponentException{

        // Without a dot, the name belongs to stream 1, so the default table name must parse back
        // to 1 in getInputStreamNumber.
        String tableName = getSqlTableName(1);   // デフォルトは1側
        String fieldName = outFieldName;

        // ドットが付与されている場合、ストリーム番号とフィールド名に分割
        int periodIndex = outFieldName.indexOf('.');
        // The split is at the first dot: "in[2].price" gives table "in[2]" and field "price",
        // while "price" keeps the stream-1 table.
        if (periodIndex != -1) {
            tableName = outFieldName.substring(0, periodIndex);
            fieldName = outFieldName.substring(periodIndex + 1);
        }

        // ストリーム番号をテーブル名から取得
        int streamNumber = getInputStreamNumber(tableName);
        // 0 from a parse failure and any number other than 1 or 2 both end up here, with the whole
        // original name in the error.
        if(streamNumber != 1 && streamNumber != 2) // 不正なテーブル名の場合
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_EXIST_OUTPUT_FD, outFieldName);

        // フィールド番号を取得
        int fieldNumber = getInputFieldNumber(
            (streamNumber == 1) ? _inputFds[0] : _inputFds[1], fieldName);

        if(fieldNumber ==0) // 不正なフィールド名の場合
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_EXIST_OUTPUT_FD, outFieldName);

        return new SelectField(streamNumber, fieldNumber);
    }

    @Override
    protected String getSQL() throws ComponentException {
        StringBuilder buf = new StringBuilder(512);

        // select部
        buf.append("select ");
        // checkProperty leaves at least one column, so cutting the last character removes only the
        // trailing comma.
        int n = _selectColumns.size();
        for(int i=0; i<n; i++){
            SelectField sf = _selectColumns.get(i);
            buf.append(getSqlTableName(sf.getStreamNumber())).append(".")
               .append(getSqlFieldName(sf.getFieldNumber())).append(",");
        }
        buf.setLength(buf.length()-1); // 最後のカンマを削除する

        // from部
        buf.append(" from ").append(getSqlTableName(1)).append(" ");
        
        // 結合方法
        // from 左側のテーブル in1 
        // left outer join 右側のテーブル in2
        buf.append(_propJoinMode.strValue().equals(ENUM_OUTER_JOIN) ? 
                        "left outer join" : "inner join").append(" ");
        buf.append(getSqlTableName(2));
        
        // on部
        buf.append(" on ");
        // The keys are joined with " and ": two keys give "T1.a = T2.x and T1.b = T2.y", where T1
        // and T2 are the names from getSqlTableName.
        int n1 = _joinKeys.size();

        // 結合対象のキーをand 条件でつなげていく
        for(int i=0; i<n1;i++){
            JoinKey key = (JoinKey)_joinKeys.get(i);
            buf.append(getSqlTableName(1)).append(".")
               .append(getSqlFieldName(key.getFieldNumber1()));
            buf.append(" = ");
            buf.append(getSqlTableName(2)).append(".")
               .append(getSqlFieldName(key.getFieldNumber2()))
               .append(" and ");
        }
        // _joinKeys is never empty after checkProperty, so the last " and " is always present to
        // cut.
        buf.setLength(buf.length()-" and ".length()); // 最後のandを削除する

        return buf.toString();
    }

    @Override
    protected List<KeyField> getKeyList() throws ComponentException {
        // This rejects calls made before checkProperty has built the key list.
        if(_joinKeys == null)
            throw new IllegalStateException("_joinKeys is null.");
        return _joinKeys;
    }

    /**
     * テーブル名より、ストリーム番号を取得する。
     * 
     * テーブル名は"in[1]","in[2]"のような形式でなければならない。
     * 
     * @param tableName テーブル名
     * @return 指定のテーブル名に対応するストリーム番号
     */
    private int getInputStreamNumber(String tableName){
       // Reads the text from the fourth character up to the first ']': "in[2]" gives "2" and so 2.
       // The leading three characters are skipped by length and not compared.
       if(tableName == null || tableName.length() == 0)
           return 0;

       int ret;
       try{
           String number = tableName.substring("in[".length(), tableName.indexOf(']'));
           ret = Integer.parseInt(number);
       }
       catch(Exception e){
           ret = 0;
       }

       return ret;
    }

    /**
     * 選択フィールド情報を保持するクラス
     */
    private class SelectField{
        private int _streamNumber;
        private int _fieldNumber;

        /**
         * コンストラクター
         * @param streamNumber 選択フィールドのストリーム番号
         * @param fieldNumber 選択フィールドのフィールド番号
         */
        public SelectField(int streamNumber, int fieldNumber){
            _streamNumber = streamNumber;
            _fieldNumber  = fieldNumber;
        }

        /**
         * 選択フィールドのストリーム番号を返す。
         */
        public int getStreamNumber(){ return _streamNumber; }

        /**
         * 選択フィールドのフィールド番号を返す。
         */
        public int getFieldNumber(){ return _fieldNumber; }
    }

    /**
     * 結合キーに対応する2つのKeyFieldの情報を保持するクラス
     */
    private class JoinKey implements KeyField{
        private int _fieldNumber1;
        private int _fieldNumber2;

        /**
         * コンストラクター
         * @param fieldNumber1 stream1側の結合キーフィールド番号
         * @param fieldNumber2 stream2側の結合キーフィールド番号
         */
        public JoinKey(int fieldNumber1, int fieldNumber2){
            _fieldNumber1 = fieldNumber1;
            _fieldNumber2 = fieldNumber2;
        }

        /**
         * 指定のストリーム番号に対応するフィールド番号を返す。
         * 
         * @param streamNumber ストリーム番号
         * @return 指定のストリーム番号に対応するフィールド番号
         */
        public int getFieldNumber(int streamNumber) {
            // Stream 1 and stream 2 select the matching stored field number; any other stream
            // number is rejected with IllegalArgumentException.
            int ret;
            switch(streamNumber){
            case 1: ret = getFieldNumber1(); break;
            case 2: ret = getFieldNumber2(); break;
            default:
                throw new IllegalArgumentException("Invalid stream number : " + streamNumber);
            }
            return ret;
        }

        /**
         * stream1側の結合キーフィールド番号を返す。
         */
        public int getFieldNumber1(){ return _fieldNumber1; }

        /**
         * stream2側の結合キーフィールド番号を返す。
         */
        public int getFieldNumber2(){ return _fieldNumber2; }

        /**
         * 昇順、降順を示す文字列を返す。
         * 結合キーの場合は、両者必ず昇順で結合するので、nullを返す。
         */
        public String getOrder(int streamNumber) { return null; }
    }

	public StreamDataObject getIgnoreThroughStream() throws StreamException
	{
		// Returns a freshly created empty stream from the output connector's stream factory.
		return getOutputConnector().getStreamFactory().createEmptyStream();
	}

}
