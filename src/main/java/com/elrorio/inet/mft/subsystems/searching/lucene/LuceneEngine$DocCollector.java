package com.elrorio.inet.mft.subsystems.searching.lucene;

import com.elrorio.util.CollectionTools;

import java.util.Collection;
import java.util.Iterator;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.IndexSearcher;

public class LuceneEngine$DocCollector extends HitCollector
{

	private final Collection<Integer> ids = CollectionTools.newLinkedList();

	public void collect(int doc, float score)
	{
		ids.add(doc);
	}

	public Collection<Document> getDocuments(IndexSearcher searcher)
		throws Exception
	{
		Collection docs = CollectionTools.newLinkedList();
		Integer id;
		for (Iterator iterator = ids.iterator(); iterator.hasNext(); docs.add(searcher.doc(id.intValue())))
			id = (Integer)iterator.next();

		return docs;
	}
}
