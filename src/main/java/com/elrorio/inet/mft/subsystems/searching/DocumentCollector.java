package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.CollectionTools;

import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.IndexSearcher;

public class DocumentCollector extends HitCollector {

    private final Collection<Integer> docIds = CollectionTools.newLinkedList();

    public void collect(int i, float v) {
        docIds.add(i);
    }

    public Collection<Document> collectDocuments(IndexSearcher searcher) throws Exception {
        boolean breakFlag = ExtractionException.breakFlag;
        Collection<Document> documents = CollectionTools.newLinkedList();
        for (int docId : docIds) {
            Document doc = searcher.doc(docId);
            documents.add(doc);
            if(breakFlag)
                break;
        }
        return documents;
    }
}
