/*
 * Builds a SQL "select … from … order by …" over a single input stream for the base class.
 * checkProperty must run first: it maps each output field name to an input field number and turns
 * the SortKey category into SortKey entries, each a field number plus an order string. getSQL
 * assembles the statement from these two lists, adding one NULLS FIRST or NULLS LAST clause, taken
 * from the NullsOrder property, to every key. getKeyList returns the same SortKey list as KeyField
 * entries.
 */
package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.property.EnumProperty;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.value.VariableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ソートコンポーネント
 */
public class RecordSortComponent extends RecordSqlComponentBase {

    private static final String ERROR_NOT_INPUT_FD          = "4";
    private static final String ERROR_NOT_OUTPUT_FD         = "5";
    private static final String ERROR_NOT_EXIST_OUTPUT_FD   = "6";
    private static final String ERROR_NOT_SORT_KEY          = "7";
    private static final String ERROR_NOT_EXIST_SORT_KEY    = "8";

    private static final String COMPONENT_NAME = "RecordSort";


    /**
     * Null順序を示すEnumeration。
     */
    private static enum NullsOrder {

        /**
         * Each constant pairs the property value the user picks with the clause written into the
         * SQL.
         */
        FIRST("first", "NULLS FIRST"),
        LAST("last", "NULLS LAST");

        private String _propValue;
        private String _sql;

        /**
         * コンストラクター。
         * 
         * @param propValue プロパティ値
         * @param sql SQL文中の記述
         */
        private NullsOrder(String propValue, String sql){
            _propValue = propValue;
            _sql = sql;
        }

        /**
         * このEnumerationに対応するプロパティ値を返す。
         * @return プロパティ値
         */
        public String getValue(){ return _propValue; }

        /**
         * このEnumerationに対応するsql文中に記述する文字列を返す。
         * @return SQL文中の記述
         */
        public String getSql(){ return _sql; }

        /**
         * 指定のEnumPropertyの現在の設定値からNullsOrderを取得する。
         * 
         * @param prop NullsOrderに対応づくEnumerationProperty
         * @return EnumPropertyの設定値がlastの場合、NullsOrder.LAST、それ以外はNullsOrder.FIRSTを返す。
         */
        public static NullsOrder valueOf(EnumProperty prop){
            // The comparison with "last" ignores case, so "LAST" also gives LAST; any other value
            // gives FIRST, as does a PropertyException.
            NullsOrder ret;
            try{
                ret = (prop.strValue().equalsIgnoreCase(LAST.getValue())) ? LAST : FIRST;
            }catch(PropertyException pe){
                ret = FIRST; // ここに入る場合は無いはず
            }
            
            return ret;
        }
    }

    private EnumProperty _propNullsOrder;
    private SimpleCategoryProperty _propSortKeyCategory;

    private static final String PROP_NULLS_ORDER      = "NullsOrder";
    private static final String PROP_SORT_KEY_CATEGORY= "SortKey";
    
    /**
     * Holds input field numbers in output-definition key order; null until checkProperty runs.
     */
    private int[]   _selectColumns; // ＜選択フィールド＞
    private List<KeyField>  _sortKeys;     // ＜ソートキー＞


    /**
     * コンストラクター
     */
    public RecordSortComponent() {

        // The default value is "first", and exactly the two NullsOrder property values are
        // registered as choices below.
        _propNullsOrder = new EnumProperty(PROP_NULLS_ORDER, true, true, NullsOrder.FIRST.getValue());
        _propSortKeyCategory = new SimpleCategoryProperty(PROP_SORT_KEY_CATEGORY);
        _selectColumns = null;
        _sortKeys = null;

        // One input link is accepted, so checkProperty reads only _inputFds[0].
        getInputConnector().setAcceptLinkCount(1);
        getInputConnector().setAcceptType(112);
        getOutputConnector().setAcceptType(112);

        _propNullsOrder.addEnumeration(NullsOrder.FIRST.getValue());
        _propNullsOrder.addEnumeration(NullsOrder.LAST.getValue());

        registProperty(_propNullsOrder);
        registProperty(_propSortKeyCategory);
    }

    /**
     * このコンポーネントの名称を返す。
     */
    public String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    protected void checkProperty() throws ComponentException {

        FieldDefinition inFd = _inputFds[0];
        FieldDefinition outFd = _factory.getFieldDefinition();

        if (inFd.getFieldCount() == 0) {
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_INPUT_FD);
        }
        if (outFd.getFieldCount() == 0) {
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_OUTPUT_FD);
        }

        // 選択フィールドを取得
        int index = 0;
        // The array has one slot per output field, and index fills them in key iteration order,
        // which becomes the select column order.
        _selectColumns = new int[outFd.getFieldCount()];
        Iterator it = outFd.keys();
        while (it.hasNext()) {
            String outFieldName = (String) it.next();
            // Output names are looked up in the input definition as they stand, with no table
            // prefix; 0 means the field is missing.
            int fieldNumber = getInputFieldNumber(inFd, outFieldName);

            if(fieldNumber == 0){ // 不正なフィールド名の場合
                throw new ComponentExceptionByMessageCode(this, ERROR_NOT_EXIST_OUTPUT_FD, outFieldName);                
            }

            _selectColumns[index] = fieldNumber;
            index++;
        }

        // ソートキー取得
        VariableList list = _propSortKeyCategory.getVariables();
        if(list == null || list.size() == 0)
            throw new ComponentExceptionByMessageCode(this, ERROR_NOT_SORT_KEY);

        _sortKeys = new ArrayList<KeyField>(list.size());

        int n = list.size();
        for(int i=0; i<n; i++) {
            // Each variable's name is the input field to sort on, and its value is the order text,
            // which getSQL copies into the SQL unchanged.
            String keyName = list.getName(i);
            String order = list.getValue(i).strValue();
            int fieldNumber = getInputFieldNumber(inFd, keyName);
            if(fieldNumber == 0){
                throw new ComponentExceptionByMessageCode(this, ERROR_NOT_EXIST_SORT_KEY, keyName);
            }
            _sortKeys.add(new SortKey(fieldNumber, order));
        }
    }

    @Override
    protected String getSQL() throws ComponentException {
        StringBuilder buf = new StringBuilder(512);

        // select部
        buf.append("select ");
            int n = _selectColumns.length;
        for(int i=0; i<n; i++){
            // For each output field, the SQL name of its input field number is appended; at least
            // one exists, so the trailing comma can be cut afterwards.
            buf.append(getSqlFieldName(_selectColumns[i])).append(",");
        }
        buf.setLength(buf.length()-1); // 最後のカンマを削除する

        // from部
        buf.append(" from ").append(getSqlTableName(1)).append(" ");

        // order by
        buf.append("order by ");

        // Nullの並び順
        String sqlNullsOrder = NullsOrder.valueOf(_propNullsOrder).getSql();

        int n1 = _sortKeys.size();
        // Keys keep their property order: with keys a and b whose values are "asc" and "desc", and
        // nulls set to last, the clause becomes "a asc NULLS LAST,b desc NULLS LAST", using the
        // names from getSqlFieldName.
        for(int i=0; i<n1;i++){
            SortKey key = (SortKey)_sortKeys.get(i);
            buf.append(getSqlFieldName(key.getFieldNumber())).append(" ")
               .append(key.getOrder()).append(" ").append(sqlNullsOrder).append(",");
        }
        // checkProperty rejects an empty key list, so a trailing comma is always present here to
        // remove.
        buf.setLength(buf.length()-1);

        return buf.toString();
    }

    @Override
    protected List<KeyField> getKeyList() throws ComponentException {
        // This rejects calls made before checkProperty has built the key list.
        if(_sortKeys == null)
            throw new IllegalStateException("_sortKeys is null.");
        return _sortKeys;
    }

    /**
     * ソートキーに対応するKeyFieldの情報を保持するクラス。
     * ソートコンポーネントには複数のテーブルがないので、
     * ストリーム番号を無視する。
     */
    private class SortKey implements KeyField{
        private int _fieldNumber;
        private String _order;

        /**
         * コンストラクター
         * @param fieldNumber 選択フィールド番号
         * @param order ソートの順序(昇順か降順か)
         */
        public SortKey(int fieldNumber, String order){
            _fieldNumber = fieldNumber;
            _order = order;
        }

        /**
         * 指定のストリーム番号に対応するフィールド番号を返す。
         * ソートコンポーネントには複数のテーブルがないので、
         * このメソッドは呼ばれるとそのままフィールド番号を返す．
         * 
         * @param streamNumber ストリーム番号
         * @return 指定のストリーム番号に対応するフィールド番号
         */
        public int getFieldNumber(int streamNumber) { return getFieldNumber(); }

        /**
         * フィールド番号を返す。
         * @return フィールド番号
         */
        public int getFieldNumber(){ return _fieldNumber; }

        /**
         * 昇順、降順を示す文字列を返す。
         * ソートコンポーネントには複数のテーブルがないので、
         * このメソッドは呼ばれるとそのまま昇順、降順を示す文字列を返す．
         * 
         * @param streamNumber ストリーム番号
         * @return 昇順降順を示す文字列
         */
        public String getOrder(int streamNumber) { return getOrder(); }

        /**
         * 昇順、降順を示す文字列を返す。
         * @return 昇順、降順を示す文字列
         */
        public String getOrder(){ return _order;}
    }
}
