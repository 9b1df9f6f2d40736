/*
 * Reads mapping result records from an in-memory map keyed by record number. Each read walks a
 * range of record numbers in ascending order and collects the records it finds, skipping numbers
 * that have no record.
 */
package com.pelvonia.asteria.flowengine2.execute;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * 標準マッピングダンプリーダです。
 */
public class MemoryMappingDumpReader extends MappingDumpReader {

    private Map<Integer , MappingResultRecord> data;
    
    public MemoryMappingDumpReader(Map<Integer , MappingResultRecord> target) {
        // A null map is rejected here, so the other methods use data without a null check.
        if (target == null) {
            throw new IllegalArgumentException("Data is null.");
        }
        data = target;
    }
    
    public int getMinRecordNumber() {
        // Min and max both return -1 on an empty map; read then looks only at number -1, finds
        // nothing and returns an empty result.
        if (data.isEmpty() == false) {
            return Collections.min(data.keySet());
        } else {
            return -1;
        }
    }

    public int getMaxRecordNumber() {
        if (data.isEmpty() == false) {
            return Collections.max(data.keySet());
        } else {
            return -1;
        }
    }

    /**
     * マッピング実行結果を全て返します。
     * @return マッピング実行結果。
     * @throws IOException 入出力エラーが発生した場合。
     */
    public MappingResult read() throws IOException {
        // A limit of 0 turns off the cap, so this reads every record from the lowest number to the
        // highest.
        return read(getMinRecordNumber(), 0); 
    }

    /**
     * マッピング実行結果を返します。
     * @param offseRecordNumber 開始レコード番号。
     * @return マッピング実行結果。
     * @throws IOException 入出力エラーが発生した場合。
     */
    public MappingResult read(int offseRecordNumber) throws IOException {
        return read(offseRecordNumber, data == null ? 0 : data.size());
    }

    /**
     * マッピング実行結果を返します。
     * @param offsetRecordNumber 開始レコード番号。
     * @param limitRecordNumber 取得数。
     * @return マッピング実行結果。
     * @throws IOException 入出力エラーが発生した場合。
     */
    public MappingResult read(int offsetRecordNumber, int limitRecordNumber) throws IOException {        
        int endRecordNumber = getMaxRecordNumber();
        // The cap applies only when both offset and limit are positive. For example, keys 1, 2 and
        // 5 with read(2, 2) give end min(3, 5) = 3 and return only record 2, because record 3 is
        // absent; the limit counts record numbers, not records found.
        if (offsetRecordNumber > 0 && limitRecordNumber > 0) {
            endRecordNumber = Math.min(offsetRecordNumber + limitRecordNumber - 1, endRecordNumber);
        }
        
        //結果インスタンスの生成
        MappingResult result = new MappingResult();
        
        // 各行を処理する
        MappingResultRecord record;
        for (int rr = offsetRecordNumber ; rr <= endRecordNumber ; rr++) {
            if ((record = data.get(rr)) != null) {
                result.add(record);
            }
        }
        return result;
    }
}
