package com.elrorio.inet.mft.subsystems.searching.lucene;

import com.elrorio.inet.mft.VisitableRef;
import com.elrorio.inet.mft.subsystems.searching.IndexKey;
import com.elrorio.inet.mft.subsystems.searching.SearchingEngine;
import com.elrorio.inet.mft.subsystems.searching.queries.ComponentQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.ContentQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.ModificationDateQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.ModificationDateRangeQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.NameQuery;
import com.elrorio.inet.mft.subsystems.searching.queries.SizeQuery;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumberTools;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.RangeQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;

public class LuceneEngine implements SearchingEngine, NameQuery.Visitor, SizeQuery.Visitor, ModificationDateQuery.Visitor,
	ModificationDateRangeQuery.Visitor, ContentQuery.Visitor, ComponentQuery.Visitor
{

	private static final String[] strings;
	private final DirectoryManager directoryManager;
	private final String lockDirectory;
	private final int maxFieldLength;
	private final FileContentProvider contentProvider;
	private final Logger logger;

	public LuceneEngine(DirectoryManager directoryManager, String lockDirectory,
						int maxFieldLength, FileContentProvider contentProvider)
	{
		Assert.notNull(directoryManager);
		this.directoryManager = directoryManager;
		Assert.notNull(lockDirectory);
		this.lockDirectory = lockDirectory;
		Assert.greater(maxFieldLength, 0L, strings[9]);
		this.maxFieldLength = maxFieldLength;
		Assert.notNull(contentProvider);
		this.contentProvider = contentProvider;
		logger = Logger.getLogger(strings[8]);
		logInstanceCreated();
		logInstanceParameters();
	}

	public void index(IndexKey indexKey, Collection<VfsFile> files) throws SearchingEngine.EngineException {
		Analyzer analyzer = new StandardAnalyzer();
		Directory directory = null;
		IndexWriter indexWriter = null;

		try {
			directory = directoryManager.getDirectory(indexKey);
			indexWriter = new IndexWriter(directory, analyzer, true, new IndexWriter.MaxFieldLength(maxFieldLength));

			for (VfsFile file : files) {
				logIndexingFile(file);
				indexWriter.addDocument(createDocument(file));
			}

			indexWriter.optimize();
		} catch (Exception ex) {
			throw new EngineException(ex);
		} finally {
			LuceneTools.close(indexWriter, directory);
			LuceneTools.close(directory);
			analyzer.close();
		}
	}

	public void add(IndexKey indexKey, Collection<VfsFile> files) throws SearchingEngine.EngineException {
		Analyzer analyzer = new StandardAnalyzer();
		Directory directory = null;
		IndexWriter indexWriter = null;
		try {
			directory = directoryManager.getDirectory(indexKey);
			boolean create = !LuceneTools.indexExists(directory);
			indexWriter = new IndexWriter(directory, analyzer, create, new IndexWriter.MaxFieldLength(maxFieldLength));

			for (VfsFile file : files) {
				logIndexingFile(file);
				Document doc = createDocument(file);
				indexWriter.updateDocument(new Term(FIELD_PATH, file.getFilePath()), doc);
			}

			indexWriter.optimize();
		}
		catch (Throwable e) {
			throw new EngineException(e);
		}
		finally {
			LuceneTools.close(indexWriter, directory);
			LuceneTools.close(directory);
			analyzer.close();
		}
	}

	public void delete(IndexKey indexKey, VfsFile vfsFile) throws SearchingEngine.EngineException {
		Analyzer analyzer = new StandardAnalyzer();
		Directory directory = null;
		IndexWriter indexWriter = null;

		try {
			directory = directoryManager.getDirectory(indexKey);
			indexWriter = new IndexWriter(directory, analyzer, false, new IndexWriter.MaxFieldLength(maxFieldLength));
			indexWriter.deleteDocuments(createPathQuery(vfsFile));
		} catch (FileNotFoundException ex) {
			logFileNotFound(vfsFile);
		} catch (Throwable t) {
			throw new EngineException(t);
		} finally {
			LuceneTools.close(indexWriter, directory);
			LuceneTools.close(directory);
			analyzer.close();
		}
	}

	public void delete(IndexKey indexKey) throws EngineException {
		try {
			directoryManager.deleteDirectory(indexKey);
		} catch (Throwable t) {
			throw new EngineException(t);
		}
	}

	public Collection<String> search(IndexKey indexKey, VisitableRef queryRef) throws EngineException {
		try {
			Query query = (Query) queryRef.accept(this);
			return Algorithms.copy(TransformIterator.iterator(search(indexKey, query), new LuceneEngine$PathExtractor()));
		} catch (Throwable t) {
			throw new EngineException(t);
		}
	}

	public Object handle(NameQuery query) throws Visitable.VisitorException {
		return new WildcardQuery(new Term(FIELD_NAME, query.getValue()));
	}

	public Query handle(SizeQuery query) throws Visitable.VisitorException {
		switch (query.getPredicate()) {
			case EQUALS:
				return new TermQuery(new Term(FIELD_SIZE, NumberTools.longToString(query.getValue())));
			case GREATER:
				return new RangeQuery(new Term(FIELD_SIZE, NumberTools.longToString(query.getValue())), new Term(FIELD_SIZE,
					NumberTools.longToString(Long.MAX_VALUE)), false);
			case LESS:
				return new RangeQuery(new Term(FIELD_SIZE, NumberTools.longToString(0L)), new Term(FIELD_SIZE,
					NumberTools.longToString(query.getValue())), false);
		}
		throw new Visitable.VisitorException(strings[11] + query.getPredicate());
	}

	public Query handle(ModificationDateQuery query) throws Visitable.VisitorException {
		String target = DateTools.timeToString(query.getValue().getTimeInMillis(), DateTools.Resolution.DAY);
		String min = DateTools.timeToString(1, DateTools.Resolution.DAY);
		String max = DateTools.timeToString(Long.MAX_VALUE, DateTools.Resolution.DAY);
		switch (query.getPredicate()) {
			case EQUALS:
				return new TermQuery(new Term(FIELD_MODIFIED, target));
			case GREATER:
				return new RangeQuery(new Term(FIELD_MODIFIED, target), new Term(FIELD_MODIFIED, max), false);
			case LESS:
				return new RangeQuery(new Term(FIELD_MODIFIED, min), new Term(FIELD_MODIFIED, target), false);
		}
		throw new Visitable.VisitorException(strings[11] + query.getPredicate());
	}

	public Query handle(ModificationDateRangeQuery query) throws Visitable.VisitorException {
		String startDate = DateTools.timeToString(query.getStartDate().getTimeInMillis(), DateTools.Resolution.DAY);
		String endDate = DateTools.timeToString(query.getEndDate().getTimeInMillis(), DateTools.Resolution.DAY);
		return new RangeQuery(new Term(FIELD_MODIFIED, startDate), new Term(FIELD_MODIFIED, endDate), true);
	}

	public Object handle(ContentQuery query) throws Visitable.VisitorException {
		Analyzer analyzer = new StandardAnalyzer();
		try {
			return new QueryParser(FIELD_CONTENT, analyzer).parse(query.getValue());
		} catch (Throwable t) {
			throw new Visitable.VisitorException(t);
		} finally {
			analyzer.close();
		}
	}

	public Query handle(ComponentQuery query) throws Visitable.VisitorException {
		BooleanQuery result = new BooleanQuery();
		try {
			for (VisitableRef ref : query.getQueries()) {
				result.add((Query) ref.accept(this), BooleanClause.Occur.MUST);
			}
			return result;
		} catch (Throwable t) {
			throw new Visitable.VisitorException(t);
		}
	}

	@Override
	public String toString() {
		return strings[2] + directoryManager + strings[3] + lockDirectory + strings[1] + maxFieldLength + strings[4] + contentProvider + '}';
	}

	private Document createDocument(VfsFile file) throws Exception {
		Document document = new Document();
		document.add(new Field(FIELD_PATH, file.getFilePath(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field(FIELD_NAME, file.getFileName(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field(FIELD_SIZE, NumberTools.longToString(file.getLength()), Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field(FIELD_MODIFIED, DateTools.timeToString(file.getModificationTime(),
			DateTools.Resolution.DAY), Field.Store.YES, Field.Index.NOT_ANALYZED));
		addContent(file, document);

		return document;
	}

	private void addContent(VfsFile file, Document document) throws IOException {
		if (!contentProvider.supports(file)) {
			return;
		}

		try {
			String content = contentProvider.getContent(file);
			document.add(new Field(FIELD_CONTENT, content, Field.Store.NO, Field.Index.ANALYZED));
		} catch (Throwable t) {
			logger.log(Level.FINE, strings[7], t);
		}
	}

	public Collection<Document> search(IndexKey indexKey, Query query) throws Exception {
		Directory directory = null;
		IndexSearcher indexSearcher = null;

		try {
			directory = directoryManager.getDirectory(indexKey);
			indexSearcher = new IndexSearcher(directory);
			LuceneEngine$DocCollector collector = new LuceneEngine$DocCollector();
			indexSearcher.search(query, collector);
			return collector.getDocuments(indexSearcher);
		} finally {
			LuceneTools.close(indexSearcher);
			LuceneTools.close(directory);
		}
	}

	private BooleanQuery createPathQuery(VfsFile vfsFile) {
		BooleanQuery result = new BooleanQuery();
		result.add(new TermQuery(new Term(FIELD_PATH, vfsFile.getFilePath())), BooleanClause.Occur.SHOULD);
		result.add(createDirectoryQuery(vfsFile), BooleanClause.Occur.SHOULD);
		return result;
	}

	private WildcardQuery createDirectoryQuery(VfsFile vfsFile) {
		StringBuilder sb = new StringBuilder();
		sb.append(vfsFile.getFilePath());
		sb.append(vfsFile.getFilePath().endsWith(PathResolver.getSeparator()) ? "" : PathResolver.getSeparator());
		sb.append('*');
		return new WildcardQuery(new Term(FIELD_PATH, sb.toString()));
	}

	private void logInstanceCreated() {
		if (!logger.isLoggable(Level.INFO)) {
			return;
		}
		logger.log(Level.INFO, strings[0]);
	}

	private void logInstanceParameters() {
		if (!logger.isLoggable(Level.CONFIG)) {
			return;
		}
		logger.log(Level.CONFIG, strings[6] + this);
	}

	private void logIndexingFile(VfsFile file) {
		if (!logger.isLoggable(Level.FINE)) {
			return;
		}
		logger.log(Level.FINE, String.format(strings[5], file.getFilePath()));
	}

	private void logFileNotFound(VfsFile vfsFile) {
		if (!logger.isLoggable(Level.FINE)) {
			return;
		}
		logger.log(Level.FINE, String.format(strings[10], vfsFile.getFilePath()));
	}

	// String constants are stored encoded and decoded during class initialization.
	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x5c;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		char[] cs = chars;
		int i = 0;
		for (int i2 = cs.length; i < i2; i++) {
			chars[i] ^= (char)("-z&$\\"
			.charAt(i % 5));
		}
		return new String(chars).intern();
	}

	static
	{
		char[] cs = prepareChars("");
		strings = new String[12];
		FIELD_CONTENT = decodeString(cs);
		cs = prepareChars("");
		FIELD_SIZE = decodeString(cs);
		cs = prepareChars("");
		FIELD_MODIFIED = decodeString(cs);
		cs = prepareChars("");
		FIELD_NAME = decodeString(cs);
		cs = prepareChars("");
		FIELD_PATH = decodeString(cs);
		cs = prepareChars("");
		strings[0] = decodeString(cs);
		cs = prepareChars("");
		strings[1] = decodeString(cs);
		cs = prepareChars("");
		strings[2] = decodeString(cs);
		cs = prepareChars("");
		strings[3] = decodeString(cs);
		cs = prepareChars("");
		strings[5] = decodeString(cs);
		cs = prepareChars("");
		strings[9] = decodeString(cs);
		cs = prepareChars("");
		strings[7] = decodeString(cs);
		cs = prepareChars("");
		strings[10] = decodeString(cs);
		cs = prepareChars("");
		strings[4] = decodeString(cs);
		cs = prepareChars("");
		strings[11] = decodeString(cs);
		cs = prepareChars("");
		strings[8] = decodeString(cs);
		cs = prepareChars("");
		strings[6] = decodeString(cs);	
	}
	
	private static final String FIELD_PATH;
	private static final String FIELD_NAME;
	private static final String FIELD_SIZE;
	private static final String FIELD_MODIFIED;
	private static final String FIELD_CONTENT;

}
