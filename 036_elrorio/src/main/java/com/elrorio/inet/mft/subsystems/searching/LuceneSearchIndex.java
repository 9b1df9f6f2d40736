package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.regex.RegexQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.util.Version;

import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.VfsAccessChecker;
import com.elrorio.inet.vfs.VfsFile;

public class LuceneSearchIndex implements SearchConfig, IndexOperations, IndexMaintenance, IndexInspection, IndexLookup, IndexQueries, QueryVisitor, IndexStatistics {

    private static final String pathField;
    private static final String nameField;
    private static final String keywordField;

    private static final String sizeField;
    private static final String dayField;
    private static final String timestampField;
    private static final String contentField;
    private final DirectoryProvider directoryProvider;
    private final String indexPath;
    private final IndexWriter.MaxFieldLength maxFieldLength;
    private final ContentExtractor contentExtractor;
    private final Logger logger;
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int state = 8;
        String dayValue = null;
        String nameValue = null;
        String timestampValue = null;
        String sizeValue = null;
        String pathValue = null;
        String contentValue = null;
        String keywordValue = null;
        decode: while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int count = length;
            char[] buffer = chars;
            int stage;
            if (length <= 1) {
                stage = 0;
            } else {
                stage = 1;
            }
            while (true) {
                if (stage == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 20;
                                break;
                            case 1:
                                key = 95;
                                break;
                            case 2:
                                key = 94;
                                break;
                            case 3:
                                key = 18;
                                break;
                            default:
                                key = 122;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        if (count != 0) {
                            break;
                        }
                        work = buffer;
                        offset = count;
                    }
                    stage = 1;
                    continue;
                }
                if (count <= position) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            break decode;
                        case 8:
                            dayValue = value;
                            encoded = "";
                            state = 9;
                            continue decode;
                        case 9:
                            nameValue = value;
                            encoded = "";
                            state = 10;
                            continue decode;
                        case 10:
                            timestampValue = value;
                            encoded = "";
                            state = 11;
                            continue decode;
                        case 11:
                            sizeValue = value;
                            encoded = "";
                            state = 12;
                            continue decode;
                        case 12:
                            pathValue = value;
                            encoded = "";
                            state = 13;
                            continue decode;
                        case 13:
                            contentValue = value;
                            encoded = "";
                            state = 14;
                            continue decode;
                        case 14:
                            keywordValue = value;
                            encoded = "";
                            state = -1;
                            continue decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                stage = 0;
            }
        }
        strings = decoded;
        dayField = dayValue;
        nameField = nameValue;
        timestampField = timestampValue;
        sizeField = sizeValue;
        pathField = pathValue;
        contentField = contentValue;
        keywordField = keywordValue;
    }

    public LuceneSearchIndex(DirectoryProvider directoryProvider, String indexPath, int maxFieldLength, ContentExtractor contentExtractor) {
        Preconditions.checkNotNull(directoryProvider);
        this.directoryProvider = directoryProvider;
        Preconditions.checkNotNull((Object) indexPath);
        this.indexPath = indexPath;
        Preconditions.checkNotLessThan(maxFieldLength, 0L, strings[2]);
        this.maxFieldLength = new IndexWriter.MaxFieldLength(maxFieldLength);
        Preconditions.checkNotNull(contentExtractor);
        this.contentExtractor = contentExtractor;
        this.logger = Logger.getLogger(strings[3]);
    }

    @Override
    public void index(HomeResolver home, VfsFile file, Set<String> keywords) throws SearchIndexException {
        Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_29);
        Directory directory = null;
        IndexWriter writer = null;
        try {
            Document document = createDocument(file);
            addKeywords(document, keywords);
            directory = directoryProvider.getDirectory(home);
            writer = createWriter(directory, analyzer, !IndexReader.indexExists(directory));
            writer.updateDocument(new Term(pathField, file.getPath()), document);
            writer.optimize();
        } catch (LockObtainFailedException e) {
            throw new IndexException();
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        } finally {
            IndexResources.close(writer, directory);
            IndexResources.closeDirectory(directory);
            analyzer.close();
        }
    }

    @Override
    public void update(HomeResolver home, VfsFile file, Set<String> keywords) throws SearchIndexException {
        Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_29);
        Directory directory = null;
        IndexSearcher searcher = null;
        IndexWriter writer = null;
        try {
            directory = directoryProvider.getDirectory(home);
            searcher = IndexReader.indexExists(directory) ? new IndexSearcher(directory, false) : null;
            Document document = buildDocument(file, searcher);
            addKeywords(document, keywords);
            writer = createWriter(directory, analyzer, searcher == null);
            writer.updateDocument(new Term(pathField, file.getPath()), document);
            writer.optimize();
        } catch (LockObtainFailedException e) {
            throw new IndexException();
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        } finally {
            IndexResources.close(searcher);
            IndexResources.close(writer, directory);
            IndexResources.closeDirectory(directory);
            analyzer.close();
        }
    }

    @Override
    public void removeByPath(HomeResolver home, String path) throws SearchIndexException {
        Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_29);
        Directory directory = null;
        IndexWriter writer = null;
        try {
            Query query = pathQuery(path);
            directory = directoryProvider.getDirectory(home);
            writer = createWriter(directory, analyzer, false);
            writer.deleteDocuments(query);
            writer.commit();
            writer.expungeDeletes();
        } catch (FileNotFoundException e) {
            logMissing(path);
        } catch (LockObtainFailedException e) {
            throw new IndexException();
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        } finally {
            IndexResources.close(writer, directory);
            IndexResources.closeDirectory(directory);
            analyzer.close();
        }
    }

    @Override
    public void deleteIndex(HomeResolver home) throws SearchIndexException {
        try {
            directoryProvider.removeDirectory(home);
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        }
    }

    @Override
    public List<String> search(HomeResolver home, com.elrorio.inet.mft.Query query) throws SearchIndexException {
        try {
            return executeQuery(home, query.accept(this));
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        }
    }

    @Override
    public List<String> listAll(HomeResolver home) throws SearchIndexException {
        return executeQuery(home, new MatchAllDocsQuery());
    }

    public List<String> executeQuery(HomeResolver home, Query query) throws SearchIndexException {
        Directory directory = null;
        IndexSearcher searcher = null;
        try {
            directory = directoryProvider.getDirectory(home);
            if (!IndexReader.indexExists(directory)) {
                return Collections.emptyList();
            }
            searcher = new IndexSearcher(directory, true);
            List<String> paths = ListUtils.newList();
            searcher.search(query, new PathCollector(searcher, paths));
            return paths;
        } catch (LockObtainFailedException e) {
            throw new IndexException();
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        } finally {
            IndexResources.close(searcher);
            IndexResources.closeDirectory(directory);
        }
    }

    @Override
    public Set<String> getKeywords(HomeResolver home, String path) throws SearchIndexException {
        Set<String> keywords = ArrayUtils.newSet();
        Directory directory = null;
        IndexSearcher searcher = null;
        try {
            directory = directoryProvider.getDirectory(home);
            if (!IndexReader.indexExists(directory)) {
                return keywords;
            }
            searcher = new IndexSearcher(directory, true);
            Document document = findDocument(searcher, path);
            if (document == null) {
                return keywords;
            }
            for (Field field : document.getFields(keywordField)) {
                keywords.add(field.stringValue());
            }
            return keywords;
        } catch (LockObtainFailedException e) {
            throw new IndexException();
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        } finally {
            IndexResources.close(searcher);
            IndexResources.closeDirectory(directory);
        }
    }

    @Override
    public Map<String, Integer> getTermFrequencies(HomeResolver home) throws SearchIndexException {
        Map<String, Integer> terms = new HashMap<String, Integer>();
        Directory directory = null;
        IndexReader reader = null;
        TermEnum te = null;
        try {
            directory = directoryProvider.getDirectory(home);
            if (!IndexReader.indexExists(directory)) {
                return Collections.emptyMap();
            }
            reader = IndexReader.open(directory, true);
            te = reader.terms();
            while (te.next()) {
                Term term = te.term();
                if (!keywordField.equals(term.field())) {
                    continue;
                }
                terms.put(term.text(), te.docFreq());
            }
            return terms;
        } catch (LockObtainFailedException e) {
            throw new IndexException();
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        } finally {
            IndexResources.close(te);
            IndexResources.close(reader);
            IndexResources.closeDirectory(directory);
        }
    }

    @Override
    public boolean isUpToDate(HomeResolver home, VfsFile file) throws SearchIndexException {
        Directory directory = null;
        IndexSearcher searcher = null;
        try {
            directory = directoryProvider.getDirectory(home);
            if (!IndexReader.indexExists(directory)) {
                return false;
            }
            searcher = new IndexSearcher(directory, true);
            Document document = findDocument(searcher, file.getPath());
            return document != null && !isChanged(file, document);
        } catch (LockObtainFailedException e) {
            throw new IndexException();
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        } finally {
            IndexResources.close(searcher);
            IndexResources.closeDirectory(directory);
        }
    }

    @Override
    public boolean containsContent(HomeResolver home, String path, String pattern) throws SearchIndexException {
        Directory directory = null;
        IndexSearcher searcher = null;
        try {
            directory = directoryProvider.getDirectory(home);
            if (!IndexReader.indexExists(directory)) {
                return false;
            }
            searcher = new IndexSearcher(directory, true);
            Query query = pathContentQuery(path, pattern);
            return searcher.search(query, 1).totalHits == 1;
        } catch (LockObtainFailedException e) {
            throw new IndexException();
        } catch (Throwable e) {
            throw SearchIndexException.wrap(e);
        } finally {
            IndexResources.close(searcher);
            IndexResources.closeDirectory(directory);
        }
    }

    @Override
    public Query visitWildcard(NameQuery or) throws Exception {
        return new WildcardQuery(new Term(nameField, or.name));
    }

    @Override
    public Query visitSize(SizeQuery sizeQuery) throws Exception {
        switch (OperatorMap.operatorIndex[sizeQuery.operator.ordinal()]) {
            case 1:
                return NumericRangeQuery.newLongRange(sizeField, sizeQuery.value, sizeQuery.value, true, true);
            case 2:
                return NumericRangeQuery.newLongRange(sizeField, sizeQuery.value, null, false, true);
            case 3:
                return NumericRangeQuery.newLongRange(sizeField, null, sizeQuery.value, true, false);
        }
        throw new Exception(strings[1] + sizeQuery.operator);
    }

    @Override
    public Query visitDate(ModificationDateQuery or) throws Exception {
        Long day = or.date.getTimeInMillis() / 86400000L;
        switch (OperatorMap.operatorIndex[or.operator.ordinal()]) {
            case 1:
                return NumericRangeQuery.newLongRange(dayField, day, day, true, true);
            case 2:
                return NumericRangeQuery.newLongRange(dayField, day, null, false, true);
            case 3:
                return NumericRangeQuery.newLongRange(dayField, null, day, true, false);
        }
        throw new Exception(strings[1] + or.operator);
    }

    @Override
    public Query visitDateRange(DateRangeQuery dateRangeQuery) throws Exception {
        Long from = dateRangeQuery.from.getTimeInMillis() / 86400000L;
        Long to = dateRangeQuery.to.getTimeInMillis() / 86400000L;
        return NumericRangeQuery.newLongRange(dayField, from, to, true, true);
    }

    @Override
    public Query visitText(TextQuery fullTextQuery) throws Exception {
        Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_29);
        try {
            QueryParser parser = new QueryParser(Version.LUCENE_29, contentField, analyzer);
            return parser.parse(fullTextQuery.text);
        } finally {
            analyzer.close();
        }
    }

    @Override
    public Query visitAnd(CompoundQuery compoundQuery) throws Exception {
        BooleanQuery wrapper = new BooleanQuery();
        for (com.elrorio.inet.mft.Query nestedQuery : compoundQuery.queries) {
            Query generated = nestedQuery.accept(this);
            wrapper.add(generated, BooleanClause.Occur.MUST);
        }
        return wrapper;
    }

    @Override
    public Query visitKeyword(TagQuery tagQuery) throws Exception {
        Analyzer analyzer = new KeywordAnalyzer(LuceneSearchIndex.this);
        try {
            QueryParser parser = new QueryParser(Version.LUCENE_29, keywordField, analyzer);
            return parser.parse(tagQuery.text);
        } finally {
            analyzer.close();
        }
    }

    private IndexWriter createWriter(Directory directory, Analyzer analyzer, boolean createNew) throws Exception {
        return new IndexWriter(directory, analyzer, createNew, maxFieldLength);
    }

    private Document buildDocument(VfsFile file, IndexSearcher searcher) throws Exception {
        Document document = null;
        if (searcher != null) {
            document = findDocument(searcher, file.getPath());
            if (document != null) {
                populateFields(document, file);
                addContent(document, file);
                return document;
            }
        }
        return createDocument(file);
    }

    private Document findDocument(IndexSearcher searcher, String path) throws IOException {
        Query query = pathQuery(path);
        TopDocs docs = searcher.search(query, 1);
        return docs.totalHits == 1 ? searcher.doc(docs.scoreDocs[0].doc) : null;
    }

    private Document createDocument(VfsFile file) throws Exception {
        Document document = new Document();
        populateFields(document, file);
        addContent(document, file);
        return document;
    }

    private void populateFields(Document document, VfsFile file) {
        document.add(new Field(pathField, file.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(nameField, file.getName(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new NumericField(sizeField, Field.Store.YES, true).setLongValue(VfsAccessChecker.sizeOf(file, 0L)));
        long modified = VfsAccessChecker.lastModifiedOf(file, Clock.currentTimeMillis());
        document.add(new NumericField(dayField, Field.Store.YES, true).setLongValue(modified / 86400000L));
        document.add(new NumericField(timestampField, Field.Store.YES, true).setLongValue(modified));
    }

    private void addContent(Document document, VfsFile file) throws IOException {
        if (!contentExtractor.isIndexable(file)) {
            return;
        }
        try {
            String content = contentExtractor.extract(file);
            document.add(new Field(contentField, content, Field.Store.NO, Field.Index.ANALYZED));
        } catch (Throwable e) {
            logger.log(Level.FINE, strings[0], e);
        }
    }

    private void addKeywords(Document document, Iterable<String> keywords) {
        document.removeFields(keywordField);
        for (String keyword : keywords) {
            String value = keyword.toLowerCase();
            document.add(new Field(keywordField, value, Field.Store.YES, Field.Index.NOT_ANALYZED));
        }
    }

    private boolean isChanged(VfsFile file, Document document) {
        if (Long.parseLong(document.get(sizeField)) != VfsAccessChecker.sizeOf(file, 0L)) {
            return true;
        }
        long modified = VfsAccessChecker.lastModifiedOf(file, Clock.currentTimeMillis());
        return Long.parseLong(document.get(timestampField)) != modified;
    }

    private Query pathQuery(String path) {
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term(pathField, path)), BooleanClause.Occur.SHOULD);
        query.add(childrenQuery(path), BooleanClause.Occur.SHOULD);
        return query;
    }

    private Query childrenQuery(String path) {
        String query = path + (path.endsWith(FileSystemPaths.separator()) ? "" : FileSystemPaths.separator()) + '*';
        return new WildcardQuery(new Term(pathField, query));
    }

    private Query pathContentQuery(String path, String regex) {
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term(pathField, path)), BooleanClause.Occur.MUST);
        query.add(new RegexQuery(new Term(contentField, regex)), BooleanClause.Occur.MUST);
        return query;
    }

    private void logMissing(String path) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[8], path));
        }
    }

    @Override
    public String toString() {
        return strings[6] + directoryProvider + strings[4] + indexPath + strings[7] + maxFieldLength + strings[5] + contentExtractor + '}';
    }
}
