package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.CollectionTools;

import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.IndexSearcher;

public class DocumentCollector extends HitCollector {

    private final Collection<Integer> docIds = CollectionTools.newLinkedList();

    public void collect(int doc, float score) {
        docIds.add(doc);
    }

    public Collection<Document> collectDocuments(IndexSearcher searcher) throws Exception {
        int flag = SearchingException.flag;
        Collection<Document> documents = CollectionTools.newLinkedList();
        for (Integer docId : docIds) {
            documents.add(searcher.doc(docId));
            if (flag != 0) {
                break;
            }
        }
        return documents;
    }
}
