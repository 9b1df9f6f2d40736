package com.elrorio.inet.mft.subsystems.searching;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.RAMDirectory;
import org.junit.Test;

public class DocumentCollectorTest {

    /** Every hit of a search is collected, and its stored document loaded, in the order of the hits. */
    @Test
    public void loadsTheStoredDocumentOfEveryHit() throws Exception {
        RAMDirectory directory = new RAMDirectory();
        IndexWriter writer = new IndexWriter(directory, new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
        for (String[] file : new String[][] {{"/a.txt", "invoice"}, {"/b.txt", "memo"}, {"/c.txt", "invoice"}}) {
            Document doc = new Document();
            doc.add(new Field("path", file[0], Field.Store.YES, Field.Index.NOT_ANALYZED));
            doc.add(new Field("text", file[1], Field.Store.NO, Field.Index.ANALYZED));
            writer.addDocument(doc);
        }
        writer.close();

        IndexSearcher searcher = new IndexSearcher(directory, true);
        DocumentCollector collector = new DocumentCollector();
        searcher.search(new TermQuery(new Term("text", "invoice")), collector);

        List<String> paths = new ArrayList<>();
        for (Document doc : collector.collectDocuments(searcher)) {
            paths.add(doc.get("path"));
        }
        searcher.close();
        assertEquals(List.of("/a.txt", "/c.txt"), paths);
    }
}
