package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.util.Collection;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Scorer;

public class StoredFieldCollector extends Collector {
    private final IndexSearcher searcher;
    private final Collection<String> results;

    public StoredFieldCollector(IndexSearcher searcher, Collection<String> results) {
        this.searcher = searcher;
        this.results = results;
    }

    @Override
    public void setScorer(Scorer scorer) throws IOException {
    }

    @Override
    public boolean acceptsDocsOutOfOrder() {
        return true;
    }

    @Override
    public void collect(int i) throws IOException {
        try {
            String value = searcher.doc(i).get(fieldName);
            results.add(value);
        }catch (Exception e){
        }
    }

    @Override
    public void setNextReader(IndexReader reader, int i) throws IOException {
    }

    private static final String fieldName;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XOR-ed with the key and a value picked by its position
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (39 ^ mask));
            index++;
        } while (index < chars.length);
        fieldName = new String(chars).intern();
    }
}
