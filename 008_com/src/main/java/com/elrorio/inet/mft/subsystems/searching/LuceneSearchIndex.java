package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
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
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.regex.RegexQuery;
import org.apache.lucene.store.Directory;

public class LuceneSearchIndex implements SearchIndex, NameQueryVisitor, RangeQueryVisitor, DateQueryHandler,
    TextQuery2Handler, TextQueryHandler, CompositeQueryHandler, TextQueryVisitor {

    private static final String pathField;
    private static final String nameField;
    private static final String keywordField;
    private static final String sizeField;
    private static final String dateField;
    private static final String contentField;

    private final PathQueryVisitor directoryProvider;
    private final int maxFieldLength;
    private final ContentParser contentExtractor;
    private final Logger logger;

    public LuceneSearchIndex(PathQueryVisitor directoryProvider, String indexName, int maxFieldLength, ContentParser contentExtractor) {
        Assert.notNull(directoryProvider);
        this.directoryProvider = directoryProvider;

        Assert.notNull(indexName);
        this.indexName = indexName;

        Assert.greater(maxFieldLength, 0L, strings[11]);
        this.maxFieldLength = maxFieldLength;

        Assert.notNull(contentExtractor);
        this.contentExtractor = contentExtractor;

        logger = Logger.getLogger(strings[10]);
        logConfig();
    }

    public void addAll(SearchContext context,
                       Collection<VirtualFile> files) throws IndexException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexSearcher searcher = null;
        IndexWriter writer = null;

        try {
            directory = directoryProvider.getDirectory(context);
            searcher = IndexReader.indexExists(directory) ? new IndexSearcher(directory) : null;
            writer = new IndexWriter(directory, analyzer, new IndexWriter.MaxFieldLength(maxFieldLength));

            for (VirtualFile file : files) {
                Document document = findOrCreateDocument(file, searcher);
                logIndexing(file);
                writer.updateDocument(new Term(pathField, file.getPath()), document);
            }

            writer.optimize();
        } catch (Exception ex) {
            throw new IndexException(ex);
        } finally {
            LuceneCloser.closeSearcher(searcher);
            LuceneCloser.closeWriter(writer, directory);
            LuceneCloser.closeDirectory(directory);
            analyzer.close();
        }
    }

    public void addFile(SearchContext context,
                        VirtualFile file,
                        Set<String> keywords) throws IndexException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexSearcher searcher = null;
        IndexWriter writer = null;

        try {
            directory = directoryProvider.getDirectory(context);
            searcher = IndexReader.indexExists(directory) ? new IndexSearcher(directory) : null;
            writer = new IndexWriter(directory, analyzer, new IndexWriter.MaxFieldLength(maxFieldLength));

            Document document = findOrCreateDocument(file, searcher);
            addKeywords(document, keywords);
            logKeywords(file, keywords);
            writer.updateDocument(new Term(pathField, file.getPath()), document);

            writer.optimize();
        } catch (Throwable ex) {
            throw new IndexException(ex);
        } finally {
            LuceneCloser.closeSearcher(searcher);
            LuceneCloser.closeWriter(writer, directory);
            LuceneCloser.closeDirectory(directory);
            analyzer.close();
        }
    }

    public void removeAll(SearchContext context,
                          Collection<VirtualFile> files) throws IndexException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexWriter writer = null;

        try {
            directory = directoryProvider.getDirectory(context);
            writer = new IndexWriter(directory, analyzer, new IndexWriter.MaxFieldLength(maxFieldLength));

            for (VirtualFile file : files) {
                logIndexing(file);
                Document document = createDocument(file);
                writer.updateDocument(new Term(pathField, file.getPath()), document);
            }

            writer.optimize();
        } catch (Throwable ex) {
            throw new IndexException(ex);
        } finally {
            LuceneCloser.closeWriter(writer, directory);
            LuceneCloser.closeDirectory(directory);
            analyzer.close();
        }
    }

    public void removeFile(SearchContext context,
                           VirtualFile file) throws IndexException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexWriter writer = null;

        try {
            directory = directoryProvider.getDirectory(context);
            writer = new IndexWriter(directory, analyzer, false, new IndexWriter.MaxFieldLength(maxFieldLength));
            writer.deleteDocuments(buildIdQuery(file));
            writer.commit();
            writer.expungeDeletes();
        } catch (FileNotFoundException ex) {
            // a missing index is only logged
            logMissing(file);
        } catch (Throwable ex) {
            throw new IndexException(ex);
        } finally {
            LuceneCloser.closeWriter(writer, directory);
            LuceneCloser.closeDirectory(directory);
            analyzer.close();
        }
    }

    public void clear(SearchContext context) throws IndexException {
        try {
            directoryProvider.deleteDirectory(context);
        } catch (Throwable ex) {
            throw new IndexException(ex);
        }
    }

    public Collection<String> search(SearchContext context,
                                     Query query) throws IndexException {
        try {
            org.apache.lucene.search.Query luceneQuery = query.accept(this);
            Collection<Document> documents = searchDocuments(context, luceneQuery);
            Iterator<String> transform = TransformIterator.iterator(documents, new PathTransformer());
            return Algorithms.copy(transform);
        } catch (Throwable ex) {
            throw new IndexException(ex);
        }
    }

    public Collection<Document> searchDocuments(SearchContext context,
                                                org.apache.lucene.search.Query query) throws Exception {
        Directory directory = null;
        IndexSearcher searcher = null;

        try {
            directory = directoryProvider.getDirectory(context);

            if (!IndexReader.indexExists(directory)) {
                return Collections.emptyList();
            }

            DocumentCollector collector = new DocumentCollector();
            searcher = new IndexSearcher(directory);
            searcher.search(query, collector);
            return collector.getDocuments(searcher);
        } finally {
            LuceneCloser.closeSearcher(searcher);
            LuceneCloser.closeDirectory(directory);
        }
    }

    public String[] getTerms(SearchContext context,
                             VirtualFile file) throws IndexException {
        Directory directory = null;
        IndexSearcher searcher = null;

        try {
            directory = directoryProvider.getDirectory(context);
            if (!IndexReader.indexExists(directory)) {
                return new String[0];
            }

            searcher = new IndexSearcher(directory);
            Document document = findDocument(searcher, file);
            if (document == null) {
                return new String[0];
            }

            List<String> list = CollectionTools.newLinkedList();
            Field[] fields = document.getFields(keywordField);
            for (Field field : fields) {
                list.add(field.stringValue());
            }

            return list.toArray(new String[list.size()]);
        } catch (Throwable ex) {
            throw new IndexException(ex);
        } finally {
            LuceneCloser.closeSearcher(searcher);
            LuceneCloser.closeDirectory(directory);
        }
    }

    public Map<String, Integer> getTermCounts(SearchContext context) throws IndexException {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        Directory directory = null;
        IndexReader reader = null;
        TermEnum terms = null;

        try {
            directory = directoryProvider.getDirectory(context);
            if (!IndexReader.indexExists(directory)) {
                return Collections.emptyMap();
            }

            reader = IndexReader.open(directory, true);
            terms = reader.terms();
            while (terms.next()) {
                Term term = terms.term();
                if (keywordField.equals(term.field())) {
                    counts.put(term.text(), terms.docFreq());
                }
            }
        } catch (Throwable ex) {
            throw new IndexException(ex);
        } finally {
            LuceneCloser.closeTermEnum(terms);
            LuceneCloser.closeReader(reader);
            LuceneCloser.closeDirectory(directory);
        }

        return counts;
    }

    public boolean isIndexed(SearchContext context, VirtualFile file) throws IndexException {
        Directory directory = null;
        IndexSearcher searcher = null;

        try {
            directory = directoryProvider.getDirectory(context);
            if (!IndexReader.indexExists(directory)) {
                return false;
            }

            searcher = new IndexSearcher(directory);
            return findDocument(searcher, file) != null;
        } catch (Throwable ex) {
            throw new IndexException(ex);
        } finally {
            LuceneCloser.closeSearcher(searcher);
            LuceneCloser.closeDirectory(directory);
        }
    }

    public boolean hasTerm(SearchContext context,
                           String path,
                           String term) throws IndexException {
        Directory directory = null;
        IndexSearcher searcher = null;

        try {
            directory = directoryProvider.getDirectory(context);
            if (!IndexReader.indexExists(directory)) {
                return false;
            }

            searcher = new IndexSearcher(directory);
            org.apache.lucene.search.Query query = buildPathQuery(path, term);
            TopDocs docs = searcher.search(query, 1);
            return docs.totalHits == 1;
        } catch (Throwable ex) {
            throw new IndexException(ex);
        } finally {
            LuceneCloser.closeSearcher(searcher);
            LuceneCloser.closeDirectory(directory);
        }
    }

    public org.apache.lucene.search.Query buildWildcardQuery(NameQuery query) throws Exception {
        return new WildcardQuery(new Term(nameField, query.getPattern()));
    }

    public org.apache.lucene.search.Query buildNumericQuery(RangeQuery2 query) throws Exception {
        switch (query.getOperator()) {
            case EqualTo:
                return new TermQuery(new Term(sizeField, NumberTools.longToString(query.getSize())));
            case GreaterThan:
                return new RangeQuery(new Term(sizeField, NumberTools.longToString(query.getSize())),
                        new Term(sizeField, NumberTools.longToString(Long.MAX_VALUE)), false);
            case LessThanEqualTo:
                return new RangeQuery(new Term(sizeField, NumberTools.longToString(0L)),
                        new Term(sizeField, NumberTools.longToString(query.getSize())), false);
            default:
                throw new Exception(strings[0] + query.getOperator());
        }
    }

    public org.apache.lucene.search.Query handleDate(DateQuery query) throws Exception {
        String string = DateTools.timeToString(query.getDate().getTimeInMillis(), DateTools.Resolution.DAY);
        String millis = DateTools.timeToString(1L, DateTools.Resolution.DAY);
        String maxMillis = DateTools.timeToString(Long.MAX_VALUE, DateTools.Resolution.DAY);
        switch (query.getOperator()) {
            case EqualTo:
                return new TermQuery(new Term(dateField, string));
            case GreaterThan:
                return new RangeQuery(new Term(dateField, string), new Term(dateField, maxMillis), false);
            case LessThanEqualTo:
                return new RangeQuery(new Term(dateField, millis), new Term(dateField, string), false);
            default:
                throw new Exception(strings[0] + query.getOperator());
        }
    }

    public org.apache.lucene.search.Query buildDateRangeQuery(DateRangeQuery query) throws Exception {
        long start = query.getStart().getTimeInMillis();
        long end = query.getEnd().getTimeInMillis();
        String s = DateTools.timeToString(start, DateTools.Resolution.DAY);
        String e = DateTools.timeToString(end, DateTools.Resolution.DAY);
        return new RangeQuery(new Term(dateField, s), new Term(dateField, e), true);
    }

    public org.apache.lucene.search.Query handleText(TextQuery query) throws Exception {
        Analyzer analyzer = new StandardAnalyzer();

        try {
            QueryParser parser = new QueryParser(contentField, analyzer);
            return parser.parse(query.getText());
        } finally {
            analyzer.close();
        }
    }

    public org.apache.lucene.search.Query handleComposite(CompositeQuery query) throws Exception {
        BooleanQuery composite = new BooleanQuery();
        for (Query subquery : query.getQueries()) {
            org.apache.lucene.search.Query luceneSubquery = subquery.accept(this);
            composite.add(luceneSubquery, BooleanClause.Occur.MUST);
        }

        return composite;
    }

    public org.apache.lucene.search.Query buildKeywordQuery(TextQuery2 query) throws Exception {
        Analyzer analyzer = new KeywordAnalyzer();

        try {
            QueryParser parser = new QueryParser(keywordField, analyzer);
            return parser.parse(query.getText());
        } finally {
            analyzer.close();
        }
    }

    @Override
    public String toString() {
        return strings[1] + directoryProvider +
                strings[3] + indexName +
                strings[2] + maxFieldLength +
                strings[4] + contentExtractor + '}';
    }

    private Document findOrCreateDocument(VirtualFile file,
                                          IndexSearcher searcher) throws Exception {
        if (searcher != null) {
            Document document = findDocument(searcher, file);
            if (document != null) {
                addContent(document, file);
                return document;
            }
        }

        return createDocument(file);
    }

    private Document findDocument(IndexSearcher searcher,
                                  VirtualFile file) throws IOException {
        org.apache.lucene.search.Query idQuery = buildIdQuery(file);
        TopDocs docs = searcher.search(idQuery, 1);
        if (docs.totalHits != 1) {
            return null;
        }

        ScoreDoc scoreDoc = docs.scoreDocs[0];
        return searcher.doc(scoreDoc.doc);
    }

    private Document createDocument(VirtualFile file) throws Exception {
        Document document = new Document();
        String size = NumberTools.longToString(file.getSize());
        String date = DateTools.timeToString(file.getLastModified(), DateTools.Resolution.DAY);

        document.add(new Field(pathField, file.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(nameField, file.getName(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(sizeField, size, Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(dateField, date, Field.Store.YES, Field.Index.NOT_ANALYZED));
        addContent(document, file);

        return document;
    }

    private void addContent(Document document,
                            VirtualFile file) throws IOException {
        if (!contentExtractor.supports(file)) {
            return;
        }

        try {
            String string = contentExtractor.extract(file);
            document.add(new Field(contentField, string, Field.Store.NO, Field.Index.ANALYZED));
        } catch (Throwable ex) {
            logger.log(Level.FINE, strings[6], ex);
        }
    }

    private void addKeywords(Document document,
                             Iterable<String> keywords) {
        document.removeFields(keywordField);
        for (String keyword : keywords) {
            document.add(new Field(keywordField, keyword, Field.Store.YES, Field.Index.NOT_ANALYZED));
        }
    }

    private org.apache.lucene.search.Query buildIdQuery(VirtualFile file) {
        BooleanQuery query = new BooleanQuery();
        org.apache.lucene.search.Query pathQuery = new TermQuery(new Term(pathField, file.getPath()));
        query.add(pathQuery, BooleanClause.Occur.SHOULD);
        query.add(buildPrefixQuery(file), BooleanClause.Occur.SHOULD);
        return query;
    }

    // matches every entry below the file's path
    private org.apache.lucene.search.Query buildPrefixQuery(VirtualFile file) {
        String separator = file.getPath().endsWith(VirtualPaths.separator()) ? "" : VirtualPaths.separator();
        String path = file.getPath() + separator + '*';
        return new WildcardQuery(new Term(pathField, path));
    }

    private org.apache.lucene.search.Query buildPathQuery(String path,
                                                          String pattern) {
        BooleanQuery query = new BooleanQuery();
        org.apache.lucene.search.Query directoryQuery = new TermQuery(new Term(pathField, path));
        query.add(directoryQuery, BooleanClause.Occur.MUST);
        query.add(new RegexQuery(new Term(contentField, pattern)), BooleanClause.Occur.MUST);
        return query;
    }

    private void logConfig() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logIndexing(VirtualFile file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[8], file.getPath()));
        }
    }

    private void logKeywords(VirtualFile file,
                             Set<String> keywords) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[9], file.getPath(), keywords));
        }
    }

    private void logMissing(VirtualFile file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5], file.getPath()));
        }
    }

    static {
        String[] values = new String[12];
        sizeField = decode(toXorChars(""));
        pathField = decode(toXorChars(""));
        keywordField = decode(toXorChars(""));
        dateField = decode(toXorChars(""));
        contentField = decode(toXorChars(""));
        nameField = decode(toXorChars(""));
        values[0] = decode(toXorChars(""));
        values[1] = decode(toXorChars(""));
        values[2] = decode(toXorChars(""));
        values[3] = decode(toXorChars(""));
        values[4] = decode(toXorChars(""));
        values[5] = decode(toXorChars(""));
        values[6] = decode(toXorChars(""));
        values[7] = decode(toXorChars(""));
        values[8] = decode(toXorChars(""));
        values[9] = decode(toXorChars(""));
        values[10] = decode(toXorChars(""));
        values[11] = decode(toXorChars(""));
        strings = values;
    }

    private final String indexName;
    private static final String strings[];

    private static char[] toXorChars(String in) {
        char chars[] = in.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5a;
        return chars;
    }

    private static String decode(char data[]) {
        for (int i = 0; i < data.length; i++) {
            int ik = i % 5, k = data[i];
            switch (ik) {
                default:
                    k ^= 0x5a;
                    break;

                case 0:
                    k ^= 0x61;
                    break;

                case 1:
                    k ^= 1;
                    break;

                case 2:
                    k ^= 0x7b;
                    break;

                case 3:
                    k ^= 9;
                    break;
            }
            data[i] = (char) k;
        }

        return (new String(data)).intern();
    }

}
