/*
 * Records, per record number, what a mapper component wrote to each output item and the chain of
 * input and function items that fed it, keeping everything in a HashMap in memory. Each dump call
 * finds or creates the record for its number, and in the layer variants a per-layer sub-record,
 * then gets or creates the output item and walks its input list recursively through createItem.
 * That walk registers each input or function item in the record, so repeated references share one
 * entry. open, close and terminate do nothing, clear empties the map, and getData hands out the
 * live map.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowlibrary2.mapper.MapperComponent;
import com.pelvonia.asteria.flowlibrary2.mapper.MapperException;
import com.pelvonia.asteria.flowlibrary2.mapper.MapperUtil;
import com.pelvonia.asteria.flowlibrary2.mapper.MappingItem;
import com.pelvonia.asteria.flowlibrary2.mapper.MultiOutputFunction;
import com.pelvonia.asteria.value.Value;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 標準マッピングダンパです。
 */
public class MemoryMappingDumper extends MappingDumper {

    // ダンプ情報のマップ
    private Map<Integer, MappingResultRecord> dumpData= new HashMap<Integer, MappingResultRecord>();

    /**
     * 構築子です。
     * <p>指定されたコンポーネントのインスタンスを生成します。
     * @param component マッピングコンポーネント。
     */
    public MemoryMappingDumper(MapperComponent component) {
        super(component);
    }

    /**
     * 指定された行数に対応するマッピングダンプレコードを返します。
     * @param recordNumber 行数。
     * @return マッピングダンプレコード。
     */
    public MappingResultRecord getRecord(int recordNumber) {
        // A lookup creates any missing record, so every record number passed here is present in
        // the map afterwards.
        Integer key = Integer.valueOf(recordNumber);
        MappingResultRecord record = dumpData.get(key);
        if (record == null) {
            record = new MappingResultRecord(recordNumber);
            dumpData.put(key, record);
        }
        return record;
    }

    /**
     * 指定された行番号と出力情報を保存します。
     * @param recordNumber 行番号。
     * @param item 出力項目。
     * @param value 設定された値。
     */
    public void dump(int recordNumber, MappingItem item, Value value) {
        // Unlike the layer variants, this runs createOutputItem even when the item already has an
        // output; the existing output keeps its first value, but its inputs are walked again.
        MappingResultRecord record = getRecord(recordNumber);
        createOutputItem(record, item, value);
    }

    /**
     * 指定された行番号と出力情報を保存します。
     * @param recordNumber 行番号。
     * @param item 出力項目。
     * @param err エラー情報。
     */
    public void dump(int recordNumber, MappingItem item, Throwable err) {
        MappingResultRecord record = getRecord(recordNumber);
        createOutputItem(record, item, err);
    }

    /**
     * 指定された引数で出力情報を保存します。
     * @param layerName 階層名。
     * @param recordNumber 行番号。
     * @param item 出力項目。
     * @param value 設定された値。
     */
    public void dump(String layerName, int recordNumber, MappingItem item, Value value) {
        // Layer dumps write into a sub-record of the record for that number, so the same item can
        // be output once per layer name.
        MappingResultRecord record = getLayerRecord(recordNumber, layerName);
        
        //既に出力済みかチェックします。
        //同一階層以下で出力済みの場合は出力しません。
        MappingResultItem.OutputItem output = record.getOutput(item);
        if (output == null) {
            createOutputItem(record, item, value);
        }
    }

    /**
     * 指定された引数で出力情報を保存します。
     * @param layerName 階層名。
     * @param recordNumber 行番号。
     * @param item 出力項目。
     * @param err エラー情報。
     */
    public void dump(String layerName, int recordNumber, MappingItem item, Throwable err) {
        MappingResultRecord record = getLayerRecord(recordNumber, layerName);

        //既に出力済みかチェックします。
        //同一階層以下で出力済みの場合は出力しません。
        MappingResultItem.OutputItem output = record.getOutput(item);
        if (output == null) {
            createOutputItem(record , item, err);
        }
    }

    /**
     * 指定された行番号を持つ指定された階層のダンプレコードを返します。
     * @param recordNumber 行番号。
     * @param layerName 階層名。
     * @return ダンプレコード。
     */
    private MappingResultRecord getLayerRecord(int recordNumber, String layerName) {
        //レコードの取得
        MappingResultRecord record = getRecord(recordNumber);
        
        //階層レコードの取得
        //マッピング階層の特定を行う
        MappingResultRecord layerRecord = record.getLayerRecord(layerName);
        // A layer sub-record has the same number as its base record, is linked back to it through
        // setDefaultLayerRecord and is stored in the base record under the layer name.
        if (layerRecord == null) {
            layerRecord = new MappingResultRecord(recordNumber);
            layerRecord.setDefaultLayerRecord(record);
            record.putLayerRecord(layerName, layerRecord);
        }
        return layerRecord;
    }

    /**
     * 指定されたレコードと出力情報に対応した出力情報を返します。
     * <p>既に存在する場合、既存のインスタンスを返します。
     * @param record マッピングダンプレコード。
     * @param item 出力項目。
     * @param value 設定する値。
     * @return 出力項目アイテム。
     */
    private MappingResultItem.OutputItem getOutputItem(MappingResultRecord record, MappingItem item, Value value) {
        // Output items are unique per record and mapping item: a second call returns the first
        // output and ignores the new value.
        MappingResultItem.OutputItem output = record.getOutput(item);
        if (output == null) {
            String name = getItemName(item);
            output = new MappingResultItem.OutputItem(name, item.getType(), createValue(value));
            record.putOutput(output);
        }
        return output;
    }

    /**
     * 指定された値をもとに新たにValueインスタンスを返します。
     * @param v 設定する値。
     * @return Valueインスタンス。
     */
    protected Value createValue(Value v) {
        // A new Value is built around the wrapped object, so the dump holds its own Value instance
        // rather than the one passed in.
        if (v == null) {
            return Value.create(null);
        } else {
            return Value.create(v.getValue());
        }
    }

    /**
     * エラー情報を出力します。
     * @param record マッピングダンプレコード。
     * @param item 出力項目。
     * @param err エラー情報。
     * @return 出力項目アイテム。
     */
    protected MappingResultItem.OutputItem createOutputItem(MappingResultRecord record, MappingItem item, Throwable err) {
        // 出力アイテムインスタンスの取得
        MappingResultItem.OutputItem output = getOutputItem(record, item, new Value(err.getMessage()));
        // The error message becomes the value only when the output is new, but setError is applied
        // to an existing output too.
        output.setError(err);

        // 出力用インスタンスを生成する
        createItem(record, output, item);

        return output;
    }

    /**
     * 値を設定します。
     * @param record マッピングダンプレコード。
     * @param item 出力項目。
     * @param value 設定する値。
     * @return 出力アイテム。
     */
    protected MappingResultItem.OutputItem createOutputItem(MappingResultRecord record, MappingItem item, Value value) {
        // 出力アイテムインスタンスの取得
        MappingResultItem.OutputItem output = getOutputItem(record, item, value);

        // ソースアイテムを得る
        createItem(record, output, item);

        return output;
    }

    /**
     * マッピングアイテムの情報を出力します。
     * @param record マッピングダンプレコード。
     * @param result マッピング項目。
     * @param item マッピング項目。
     */
    protected void createItem(MappingResultRecord record, MappingResultItem result, MappingItem item) {
        //入力データの取得
        List list = item.getInputList();
        // Items with no input list end the recursion.
        if (list == null) {
            return;
        }
        int len = list.size();
        String name;
        for (int ii = 0 ; ii < len ; ii++) {
            MappingItem mpitem = (MappingItem) list.get(ii);
            name = getItemName(mpitem);
            // Type 2 items are kept in the record's function table by name. The first occurrence
            // is expanded, including the sub-values of a MultiOutputFunction and a recursive walk
            // of its own inputs, while later occurrences are only linked, so a function shared by
            // several outputs is expanded once per record.
            if (mpitem.getType() == 2) {
                //ファンクション出力の取出
                MappingResultItem mri = record.getFunction(name);
                if (mri == null) {
                    //最初に出力されたので各出力派生が必要
                    try {
                        // If building the entry throws a MapperException, it is still created,
                        // with the exception message as its value and the error attached.
                        mri = new MappingResultItem(name, mpitem.getType(), createValue(mpitem.getValue()));
                        if (mpitem instanceof MultiOutputFunction) {
                            MultiOutputFunction mof = (MultiOutputFunction) mpitem;
                            Map<String,Value> map = MapperUtil.getCompositeFunctionSubValueMap(mof);
                            if (! map.isEmpty()) {
                                Iterator<Map.Entry<String,Value>> itr = map.entrySet().iterator();
                                while (itr.hasNext()) {
                                    Map.Entry<String,Value> ent = itr.next();
                                    mri.addSubValue(ent.getKey(), createValue(ent.getValue()));
                                }
                            }
                        }
                    } catch (MapperException e) {
                        mri = new MappingResultItem(mpitem.getName(), mpitem.getType(), new Value(e.getMessage()));
                        mri.setError(e);
                    }
                    // The entry is registered before recursing, so a repeated reference met during
                    // the recursion finds it and is linked instead of expanded again.
                    mri.setRecord(record);
                    record.putFunction(mri);

                    result.addInput(mri);

                    createItem(record, mri, mpitem);
                } else {
                    //既に出力されているものなので出力値はここではそのまま使う
                    result.addInput(mri);
                }
            } else {
                // Other items are shared per record through the input table; when building one
                // throws, the entry holds the exception message as its value.
                MappingResultItem mri = record.getInput(mpitem);
                if (mri == null) {
                    try {
                        mri = new MappingResultItem(name, mpitem.getType(), createValue(mpitem.getValue()));
                    } catch (MapperException e) {
                        mri = new MappingResultItem(mpitem.getName(), mpitem.getType(), new Value(e.getMessage()));
                    }
    
                    record.putInput(mri);
                }
                result.addInput(mri);
            }
        }
    }
    
    /**
     * Returns the map itself, not a copy, so changes made by callers affect this dumper.
     */
    protected Map<Integer, MappingResultRecord> getData() {
        return dumpData;
    }
    
    public void open() throws IOException {
        // Do nothing.
    }

    public void close() throws IOException {
        // Do nothing.
    }

    public void clear() {
        dumpData.clear();
    }

    @Override
    public void terminate() throws IOException {
        // Do nothing.
    }
    
}
