package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.CollectionTools;

import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.IndexSearcher;

public class DocumentCollector extends HitCollector {

    public void collect(int docno, float score) {
        matches.add(docno);
    }

    public Collection<Document> loadDocuments(IndexSearcher searcher) throws Exception {
		boolean flag=TextExtractionException.firstOnly;
		Collection<Document> docs = CollectionTools.newLinkedList();
		for (Integer docNo: matches)
		{
			docs.add(searcher.doc(docNo));
			if(flag)
				break;
		}
		return docs;
	}

	private final Collection<Integer> matches = CollectionTools.newLinkedList();

}
