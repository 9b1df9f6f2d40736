package com.elrorio.inet.mftserver.adapter;

import java.io.Reader;

import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;

class LowerCaseKeywordAnalyzer extends KeywordAnalyzer {

    final IndexStore owner;

    LowerCaseKeywordAnalyzer(IndexStore owner) {
        this.owner = owner;
    }

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        return new LowerCaseFilter(super.tokenStream(fieldName, reader));
    }
}
