package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.Query;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumberTools;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.RangeQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;

@SuppressWarnings({"StringConcatenation", "StringConcatenationMissingWhitespace", "HardcodedFileSeparator", "MagicNumber", "ClassWithMultipleLoggers"})
public class LuceneSearchIndex implements SearchIndex, TimestampQueryVisitor, CalendarQueryVisitor,
        DateRangeQueryVisitor, TextQueryVisitor, CompositeQueryVisitor, TextQueryVisitor2, WordQueryVisitor {

    private static final String nameField = xord("");
    private static final String sizeField = xord("");
    private static final String dateField = xord("");
    private static final String keyField = xord("");
    private static final String contentField = xord("");
    private static final String tagField = xord("");

    private final DirectoryProvider directoryProvider;
    private final String indexName;
    private final int maxFieldLength;
    private final TextExtractor contentExtractor;
    private final Logger log;

    public LuceneSearchIndex(DirectoryProvider directoryProvider, String indexName, int maxFieldLength, TextExtractor contentExtractor) {
        Assert.notNull(directoryProvider);
        this.directoryProvider = directoryProvider;
        Assert.notNull(indexName);
        this.indexName = indexName;
        Assert.greater(maxFieldLength, 0L, xord(""));
        this.maxFieldLength = maxFieldLength;
        Assert.notNull(contentExtractor);
        this.contentExtractor = contentExtractor;
        this.log = Logger.getLogger(xord(""));
        logConfiguration();
    }

    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "LocalCanBeFinal", "MethodWithMultipleLoops"})
    public void indexAll(SearchElement se, Collection<VirtualFile> vfs) throws IndexException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexSearcher index = null;
        IndexWriter writer = null;
        try {
            directory = directoryProvider.getDirectory(se);
            index = IndexReader.indexExists(directory) ? new IndexSearcher(directory) : null;
            writer = new IndexWriter(directory, analyzer, new IndexWriter.MaxFieldLength(maxFieldLength));
            for (VirtualFile file : vfs) {
                Document doc = findOrCreateDocument(file, index);
                logIndexing(file);
                writer.updateDocument(new Term(keyField, file.getPath()), doc);
            }
            writer.optimize();
        } catch (Exception e) {
            throw new IndexException(e);
        } finally {
            LuceneCloser.closeSearcher(index);
            LuceneCloser.closeWriter(writer, directory);
            LuceneCloser.closeDirectory(directory);
            analyzer.close();
        }
    }

    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "LocalCanBeFinal"})
    public void indexWithTerms(SearchElement se, VirtualFile file, Set<String> terms) throws IndexException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexSearcher index = null;
        IndexWriter writer = null;
        try {
            directory = directoryProvider.getDirectory(se);
            index = IndexReader.indexExists(directory) ? new IndexSearcher(directory) : null;
            writer = new IndexWriter(directory, analyzer, new IndexWriter.MaxFieldLength(maxFieldLength));
            Document doc = findOrCreateDocument(file, index);
            setTags(doc, terms);
            logTags(file, terms);
            writer.updateDocument(new Term(keyField, file.getPath()), doc);
            writer.optimize();
        } catch (Throwable e) {
            throw new IndexException(e);
        } finally {
            LuceneCloser.closeSearcher(index);
            LuceneCloser.closeWriter(writer, directory);
            LuceneCloser.closeDirectory(directory);
            analyzer.close();
        }
    }

    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "LocalCanBeFinal"})
    public void index(SearchElement se, Collection<VirtualFile> vfs) throws IndexException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexWriter writer = null;
        try {
            directory = directoryProvider.getDirectory(se);
            writer = new IndexWriter(directory, analyzer, new IndexWriter.MaxFieldLength(maxFieldLength));
            for (VirtualFile file : vfs) {
                logIndexing(file);
                Document newDoc = newDocument(file);
                writer.updateDocument(new Term(keyField, file.getPath()), newDoc);
            }
            writer.optimize();
        } catch (Throwable e) {
            throw new IndexException(e);
        } finally {
            LuceneCloser.closeWriter(writer, directory);
            LuceneCloser.closeDirectory(directory);
            analyzer.close();
        }
    }

    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "LocalCanBeFinal"})
    public void index(SearchElement se, VirtualFile file) throws IndexException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexWriter writer = null;
        try {
            directory = directoryProvider.getDirectory(se);
            writer = new IndexWriter(directory, analyzer, false, new IndexWriter.MaxFieldLength(maxFieldLength));
            writer.deleteDocuments(buildKeyQuery(file));
            writer.commit();
            writer.expungeDeletes();
        } catch (FileNotFoundException e) {
            logNotFound(file);
        } catch (Throwable e) {
            throw new IndexException(e);
        } finally {
            LuceneCloser.closeWriter(writer, directory);
            LuceneCloser.closeDirectory(directory);
            analyzer.close();
        }
    }

    public void clear(SearchElement se) throws IndexException {
        try {
            directoryProvider.deleteDirectory(se);
        } catch (Throwable e) {
            throw new IndexException(e);
        }
    }

    public Collection<String> search(SearchElement se, Query query) throws IndexException {
        try {
            org.apache.lucene.search.Query visit = (org.apache.lucene.search.Query) query.accept(this);
            Collection<Document> docs = searchDocuments(se, visit);
            DocumentFieldFunction keysFunc = new DocumentFieldFunction();
            return Algorithms.copy(TransformIterator.iterator(docs, keysFunc));
        } catch (Throwable e) {
            throw new IndexException(e);
        }
    }

    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "LocalCanBeFinal"})
    public Collection<Document> searchDocuments(SearchElement se, org.apache.lucene.search.Query query)
      throws Exception {
        Directory directory = null;
        IndexSearcher index = null;
        try {
            directory = directoryProvider.getDirectory(se);
            if (!IndexReader.indexExists(directory)) {
                return Collections.emptyList();
            }
            DocumentCollector collector = new DocumentCollector();
            index = new IndexSearcher(directory);
            index.search(query, collector);
            return collector.collectDocuments(index);
        } finally {
            LuceneCloser.closeSearcher(index);
            LuceneCloser.closeDirectory(directory);
        }
    }

    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "UnusedAssignment", "LocalCanBeFinal"})
    public String[] getTerms(SearchElement se, VirtualFile file) throws IndexException {
        Directory directory = null;
        IndexSearcher index = null;
        try {
            directory = directoryProvider.getDirectory(se);
            if (!IndexReader.indexExists(directory)) {
                return new String[0];
            }
            index = new IndexSearcher(directory);
            Document doc = findDocument(file, index);
            if (doc == null) {
                return new String[0];
            }
            List<String> terms = new ArrayList<String>();
            for (Field field : doc.getFields(tagField)) {
                terms.add(field.stringValue());
            }
            return terms.toArray(new String[terms.size()]);
        } catch (Throwable e) {
            throw new IndexException(e);
        } finally {
            LuceneCloser.closeSearcher(index);
            LuceneCloser.closeDirectory(directory);
        }
    }

    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "LocalCanBeFinal"})
    public Map<String, Integer> getTermCounts(SearchElement se) throws IndexException {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        Directory directory = null;
        IndexReader index = null;
        TermEnum termEnum = null;
        try {
            directory = directoryProvider.getDirectory(se);
            if (!IndexReader.indexExists(directory)) {
                return Collections.emptyMap();
            }
            index = IndexReader.open(directory, true);
            termEnum = index.terms();
            while (termEnum.next()) {
                Term term = termEnum.term();
                if (tagField.equals(term.field())) {
                    counts.put(term.text(), termEnum.docFreq());
                }
            }
            return counts;
        } catch (Throwable e) {
            throw new IndexException(e);
        } finally {
            LuceneCloser.closeTermEnum(termEnum);
            LuceneCloser.closeReader(index);
            LuceneCloser.closeDirectory(directory);
        }
    }

    public org.apache.lucene.search.Query visitTimestamp(TimestampQuery query) throws Visitable.VisitorException {
        switch (query.getOptions()) {
            case EQUALS:
                return new TermQuery(new Term(sizeField, NumberTools.longToString(query.getTimestamp())));
            case GREATER:
                return new RangeQuery(new Term(sizeField, NumberTools.longToString(query.getTimestamp())),
                        new Term(sizeField, NumberTools.longToString(Long.MAX_VALUE)), false);
            case LESS:
                return new RangeQuery(new Term(sizeField, NumberTools.longToString(0L)),
                        new Term(sizeField, NumberTools.longToString(query.getTimestamp())), false);
        }
        throw new Visitable.VisitorException(xord("") + query.getOptions());
    }

    public org.apache.lucene.search.Query visitCalendar(CalendarQuery query)
            throws Visitable.VisitorException {
        String atTime = DateTools.timeToString(query.getCalendar().getTimeInMillis(), DateTools.Resolution.DAY);
        String minTime = DateTools.timeToString(1L, DateTools.Resolution.DAY);
        String maxTime = DateTools.timeToString(Long.MAX_VALUE, DateTools.Resolution.DAY);
        switch (query.getOptions()) {
			case EQUALS:
				return new TermQuery(new Term(dateField, atTime));
			case GREATER:
				return new RangeQuery(new Term(dateField, atTime), new Term(dateField, maxTime), false);
			case LESS:
				return new RangeQuery(new Term(dateField, minTime), new Term(dateField, atTime), false);
		}
        throw new Visitable.VisitorException(xord("") + query.getOptions());
    }

    public org.apache.lucene.search.Query visitDateRange(DateRangeQuery query)
            throws Visitable.VisitorException {
        String from = DateTools.timeToString(query.getFrom().getTimeInMillis(), DateTools.Resolution.DAY);
        String to = DateTools.timeToString(query.getTo().getTimeInMillis(), DateTools.Resolution.DAY);
        return new RangeQuery(new Term(dateField, from), new Term(dateField, to), true);
    }

    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "LocalCanBeFinal"})
    public org.apache.lucene.search.Query visitTextQuery(TextQuery query) throws Visitable.VisitorException {
        Analyzer analyzer = new StandardAnalyzer();
        try {
            QueryParser parser = new QueryParser(contentField, analyzer);
            return parser.parse(query.getText());
        } catch (Throwable e) {
            throw new Visitable.VisitorException(e);
        } finally {
            analyzer.close();
        }
    }

    @SuppressWarnings("LocalCanBeFinal")
    public org.apache.lucene.search.Query visitCompositeQuery(CompositeQuery query) throws Visitable.VisitorException {
        BooleanQuery result = new BooleanQuery();
        try {
            for (Query sub : query.getQueries()) {
                org.apache.lucene.search.Query lquery = (org.apache.lucene.search.Query) sub.accept(this);
                result.add(lquery, BooleanClause.Occur.MUST);
            }
        } catch (Throwable e) {
            throw new Visitable.VisitorException(e);
        }
        return result;
    }

    @SuppressWarnings("LocalCanBeFinal")
    public org.apache.lucene.search.Query visitText(TextQuery2 query) throws Visitable.VisitorException {
        return new WildcardQuery(new Term(nameField, query.getTerm()));
    }

    public org.apache.lucene.search.Query visitWord(WordQuery query) throws Visitable.VisitorException {
        Analyzer analyzer = new WhitespaceAnalyzer();
        try {
            QueryParser parser = new QueryParser(tagField, analyzer);
            return parser.parse(query.getText());
        } catch (Throwable e) {
            throw new Visitable.VisitorException(e);
        } finally {
            analyzer.close();
        }
    }

    @Override
    public String toString() {
        return xord("") + directoryProvider + xord("") + indexName + xord("") + maxFieldLength + xord("") + contentExtractor + '}';
    }

    private Document findOrCreateDocument(VirtualFile file, IndexSearcher index) throws Exception {
        if (index != null) {
            Document old = findDocument(file, index);
            if (old != null) {
                addExtractedText(old, file);
                return old;
            }
        }
        return newDocument(file);
    }

    private Document findDocument(VirtualFile file, IndexSearcher index) throws IOException {
        TopDocs hits = index.search(buildKeyQuery(file), 1);
        return hits.totalHits == 1 ? index.doc(hits.scoreDocs[0].doc) : null;
    }

    private Document newDocument(VirtualFile file) throws Exception {
        Document result = new Document();
        String size = NumberTools.longToString(file.getSize());
        String date = DateTools.timeToString(file.getLastModified(), DateTools.Resolution.DAY);
        result.add(new Field(keyField, file.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        result.add(new Field(nameField, file.getName(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        result.add(new Field(sizeField, size, Field.Store.YES, Field.Index.NOT_ANALYZED));
        result.add(new Field(dateField, date, Field.Store.YES, Field.Index.NOT_ANALYZED));
        addExtractedText(result, file);
        return result;
    }

    @SuppressWarnings("LocalCanBeFinal")
    private void addExtractedText(Document document, VirtualFile file) throws IOException {
        if (!contentExtractor.supports(file)) {
            return;
        }
        try {
            String content = contentExtractor.extract(file);
            document.add(new Field(contentField, content, Field.Store.NO, Field.Index.ANALYZED));
        } catch (Throwable e) {
            log.log(Level.FINE, xord(""), e);
        }
    }

    @SuppressWarnings("LocalCanBeFinal")
    private void setTags(Document doc, Iterable<String> terms) {
        doc.removeFields(tagField);
        for (String term : terms) {
            doc.add(new Field(tagField, term, Field.Store.YES, Field.Index.NOT_ANALYZED));
        }
    }

    private BooleanQuery buildKeyQuery(VirtualFile file) {
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term(keyField, file.getPath())), BooleanClause.Occur.SHOULD);
        query.add(buildPrefixQuery(file), BooleanClause.Occur.SHOULD);
        return query;
    }

    private WildcardQuery buildPrefixQuery(VirtualFile file) {
        String prefix = file.getPath() + (file.getPath().endsWith(PathUtils.getSeparatorString()) ? "" : PathUtils.getSeparatorString()) + '*';
        return new WildcardQuery(new Term(keyField, prefix));
    }

    private void logConfiguration() {
        if (!log.isLoggable(Level.INFO)) {
            return;
        }
        log.log(Level.INFO, xord(""));
        if (!log.isLoggable(Level.CONFIG)) {
            return;
        }
        log.log(Level.CONFIG, toString());
    }

    private void logIndexing(VirtualFile file) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, String.format(xord(""), file.getPath()));
    }

    private void logTags(VirtualFile file, Set<String> tags) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, String.format(xord(""), file.getPath(), tags));
    }

    private void logNotFound(VirtualFile file) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, String.format(xord(""), file.getPath()));
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xord(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
