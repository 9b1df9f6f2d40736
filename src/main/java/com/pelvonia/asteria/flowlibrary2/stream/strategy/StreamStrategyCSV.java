/*
 * Builds CSV stream data in memory and reads it back as rows. Rows passed to add collect in
 * _recordList between initialize and create. create wraps them in a StreamDataCSV and then calls
 * terminate. On the read side, parse turns the content's text, or its bytes decoded with the
 * configured encoding, into a List of String[] stored on the StreamContentTransientList. getData,
 * byteValue, strValue, getRecord and getRecordCount all call parse first, and parse returns at
 * once when a list is already present, so only the first call does the work.
 */
package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.AbstractRecord;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.LineFeed;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContent;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentTransientList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataCSV;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataText;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamProperties;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;
import com.pelvonia.asteria.util.csv.CSVParser;
import com.pelvonia.asteria.util.csv.CSVParserFactory;
import com.pelvonia.asteria.util.file.EncodingUtil;
import com.pelvonia.asteria.value.Value;
import com.pelvonia.asteria.value.ValueConvertException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * メモリ上に全データを読み込むタイプのCSV処理クラス。
 */
public class StreamStrategyCSV extends StreamStrategyText implements IStreamStrategyCSV {

	/** データを確保（一時データ） */
	// never serialized
    private transient List<String[]> _recordList = new ArrayList<String[]>();

    /** initialize() 時の csv プロパティを保持する。 */
    // never serialized
	private transient StreamProperties _streamProperties = null;

	/**
	 * レコード追加の準備を行う。
	 */
	public void initialize(final StreamProperties streamProperties) {
		// A fresh list is created instead of clearing the old one, so a list already handed to a
		// StreamDataCSV or set on a content is not emptied here.
		_recordList = new ArrayList<String[]>();
		_streamProperties = streamProperties;
	}

	/**
	 * Record(Value[] 配列)を追加する。
	 */
	public void add(final Value[] record) throws StreamException {
		if (record != null) {
			String[] recordAsString = new String[record.length];
			for (int i=0; i<record.length; i++) {
				// A null element and a Value reporting isNull both end up as a null entry in the
				// String array.
				if (record[i] != null && !record[i].isNull()) {
					recordAsString[i] = record[i].strValue();
				}
			}
			_recordList.add(recordAsString);
		}
	}

	/**
	 * Record(String[] 配列)を追加する。
	 */
	public void add(final String[] recordStrings) throws StreamException {
		if (recordStrings != null) {
			// The caller's array reference is stored, so changing that array after add also
			// changes the stored row.
			_recordList.add(recordStrings);
		}
	}

	/**
	 * 文字列の追加は非対応。
	 */
	public void add(final String text) throws StreamException {
		throw new UnsupportedOperationException();
	}

	/**
	 *
	 * this._streamProperties が未設定の場合は引数のプロパティを使用する。
	 *
	 * @param streamProperties ストリームプロパティ
	 * @return ストリームデータ
	 */
	public StreamDataObject create(final StreamProperties streamProperties) throws StreamException {

		// Properties given to initialize take priority; the argument is used only when no
		// properties are held, such as after terminate.
		if (_streamProperties == null) {
			_streamProperties = streamProperties;
		}

		final StreamDataObject ret = create(_recordList, _streamProperties);
		// After terminate, a later add starts a new, empty batch that holds no properties.
		terminate();
		return ret;
	}

	/**
	 * 保持しているデータとプロパティを破棄する。
	 */
	public void terminate() {
		_recordList = new ArrayList<String[]>();
		_streamProperties = null;
	}


	/**
	 * ファイルからStream処理用データを生成する。
	 */
	public StreamDataObject create( final File file, final String enc, final StreamProperties streamProperties )
	throws StreamException, IOException{

		return create( new FileInputStream(file), enc, streamProperties );
	}

	/**
	 * インタフェースの既定実装を使用する。
	 * see IStreamStrategy.create(InputStream is, String enc, StreamProperties streamProperties);
	 */
	public StreamDataObject create(final InputStream is, final String enc,
			final StreamProperties streamProperties) throws StreamException, IOException {
		return IStreamStrategyCSV.super.create(is, enc, streamProperties);
	}

	/**
	 * byte[]およびStreamPropertiesからStream処理用データを生成する。
	 */
	public StreamDataObject create(byte[] bytes, StreamProperties streamProperties)
			throws StreamException {

		// The byte, string and list overloads ignore the properties; the StreamDataCSV gets only
		// the data, plus the encoding where one is given.
		return new StreamDataCSV(bytes);
	}

	/**
	 * 文字列およびStreamPropertiesからStream処理用データを生成する。
	 */
	public StreamDataObject create(String text, StreamProperties streamProperties)
			throws StreamException {

		return new StreamDataCSV(text);
	}

	/**
	 * byte[]およびStreamPropertiesからStream処理用データを生成する。
	 */
	public StreamDataObject create(byte[] bytes, String enc, StreamProperties streamProperties)
			throws StreamException {

		return new StreamDataCSV(bytes, enc);
	}

	/**
	 * List&lt;String[]&gt;およびStreamPropertiesからStream処理用データを生成する。
	 */
	public StreamDataObject create(List<String[]> list, StreamProperties streamProperties)
			throws StreamException {

		return new StreamDataCSV(list);
	}

	/**
	 * List&lt;String[]&gt;データを取得する。
	 */
	public List getData(final StreamContent streamContent, final StreamProperties streamProperties)
			throws StreamException {
		parse(streamContent, false, streamProperties);
		// The cast requires a StreamContentTransientList; the list stays null if reading the text
		// raised an IOException inside parse.
		return ((StreamContentTransientList)streamContent).getList();
	}

	/**
	 * テキストデータをレコードのリストに分解する。
	 */
	public void parse(
			final StreamContent streamContent,
			boolean forCheckpoint,
			final StreamProperties streamProperties
			) throws StreamException {

		final StreamContentTransientList content = (StreamContentTransientList)streamContent;
		final StreamPropertiesCSV properties = (StreamPropertiesCSV)streamProperties;
		// A content that already holds a list has been parsed, so text, bytes and properties are
		// left untouched.
		if (content.getList() != null) {
			return;
		}

		String text = content.getStrValue();
		if (text == null) {
			try {
				// Only bytes are present, so they are decoded with the configured encoding; an
				// encoding Java does not support becomes StreamException 2061.
				text = EncodingUtil.getString(content.getByteValue(), properties.getEncoding());
			}
			catch (UnsupportedEncodingException e) {
				throw new StreamException(2061, properties.getEncoding());
			}
		}

		// 改行コードが未確定の場合はデータから判定する
		LineFeed lineFeed = properties.getLineFeed();
		if (lineFeed == LineFeed.NO_CONVERSION || lineFeed == LineFeed.AUTO_DETECT) {
			// The detected line feed is written into the shared properties object, so later
			// writing with the same properties uses it instead of AUTO_DETECT or NO_CONVERSION.
			properties.setLineFeed(StreamDataText.detectLineFeed(text));
		}

		int startRow;
		// For a checkpoint the configured start row is ignored: reading starts at row 2, skipping
		// the first line, when canOutputFieldName is true, and at row 1 otherwise.
		if (forCheckpoint) {
			if (this.canOutputFieldName(properties)) {
				startRow = 2;
			}
			else {
				startRow = 1;
			}
		}
		else {
			// StartRow指定に従う。
			startRow = properties.getStartRow();
		}

		try {
			// initialize and the terminate in finally both replace this instance's _recordList, so
			// any rows added through add and not yet passed to create are discarded by a parse on
			// the same object.
			initialize(streamProperties);
			if (properties.getSeparator() == '\0') {
				// 区切り文字なしの場合は行単位で読み込む
				try (BufferedReader reader = new BufferedReader(new StringReader(text))) {
					parse(reader, startRow, properties);
				}
			}
			else {
				CSVParser parser = null;
				try {
					parser = CSVParserFactory.getInstance(new StringReader(text));
					parse(parser, startRow, properties);
				}
				finally {
					parser.close();
				}
			}

			// トリムオプション対応
			CSVStringUtil.applyTrim(this._recordList, properties.getFieldDef());
			// The content keeps the _recordList object itself; terminate then assigns a new list
			// to the field, so the stored list is not cleared.
			content.setList(_recordList);
		}
		catch (IOException e) {
			// StreamParserImpl#parse 内で catch&exception-translation しているため、
			// なにも行わずに無視する。
		}
		finally {
			// terminate runs even when parsing fails, so no rows or properties stay on the
			// instance between calls.
			terminate();
		}

	    // テキスト取得処理においてListに分解したときにテキストデータは不要のため除去する
		content.setByteValue(null);
		content.setStrValue(null);
	}

	/**
	 * byte配列を取得する。
	 */
	public byte[] byteValue(final StreamContent streamContent, final StreamProperties streamProperties)
			throws StreamException {

		parse(streamContent, false, streamProperties);
		return super.byteValue(streamContent, streamProperties);
	}

	/**
	 * byteValueをparseせずに取得する。
	 */
	public byte[] getByteValueNoParse(final StreamContent streamContent, final StreamProperties streamProperties) throws StreamException {
		return super.byteValue(streamContent, streamProperties);
	}

	/**
	 * String値を取得する。
	 */
	public String strValue(final StreamContent streamContent, final StreamProperties streamProperties)
			throws StreamException {

		parse(streamContent, false, streamProperties);
		final StreamContentTransientList content = (StreamContentTransientList)streamContent;
		final StreamPropertiesCSV properties = (StreamPropertiesCSV)streamProperties;
		// Text is cached on the content, so only the first call builds it and later calls return
		// the same String.
		if (content.getStrValue() == null) {
			if (content.getByteValue() != null) {
		    	// byteValueが設定されている場合、byteを復号化する。
		    	String enc = properties.getEncoding();
		    	if (enc == null) {
		    		// エンコーディング未指定時は"JISAutoDetect"を使用する
		    		enc = "JISAutoDetect";
		    	}
		    	try {
					content.setStrValue(new String(content.getByteValue(), enc));
				}
				catch (UnsupportedEncodingException e) {
					throw new StreamException(2061, enc);
				}
			}
			else {
				 // バイト列が存在しない場合はStringを作る。
				StringBuilder buf = new StringBuilder(content.getList().size() * 128);
				// The call with a null row and the flag set comes before any data row, so whatever
				// it writes starts the text.
				writeRecordLine(null, true, buf, properties);
				for (int i=0; i<content.getList().size(); i++) {
					String[] row = (String[]) content.getList().get(i);
					writeRecordLine(row, false, buf, properties);
				}
				content.setStrValue(buf.toString());
			}
		}
		return content.getStrValue();
	}

	/**
	 * プロパティの適用を行う。
	 * csvのstartRowの反映、トリムの適用など。
	 */
	public void applyProperties(final StreamContent streamContent, final StreamProperties streamProperties)
			throws StreamException {

		final StreamContentTransientList content = (StreamContentTransientList)streamContent;
		final StreamPropertiesCSV properties = (StreamPropertiesCSV)streamProperties;
		// An unparsed content goes through parse, which already reads the start row and trims, so
		// the else branch handles only an existing list.
		if (content.getList() == null) {
			// まだパースされていない場合ここで先にパースする。
			parse(streamContent, false, streamProperties);

		} else {
			if (properties.getStartRow() > 1) {
				if (!properties.isStartRowApplied()) {
					final List list = new ArrayList<String[]>(content.getList().size());
					final int len = content.getList().size();
					// Rows before the start row are dropped by copying from index startRow-1; a
					// start row of 3 on 10 rows keeps indices 2 to 9, eight rows.
					for (int i = properties.getStartRow()-1; i<len; i++) {
						// add to new list
						list.add(content.getList().get(i));
					}
					// change list
					content.setList(list);
				}
			}
			CSVStringUtil.applyTrim(content.getList(), properties.getFieldDef());
		}
	}

    /**
     * フィールド定義に対するデータ値を一式取得する。
     */
    public Record getRecord(final StreamContent streamContent, final StreamProperties streamProperties)
    		throws StreamException {

		parse(streamContent, false, streamProperties);

		final StreamContentTransientList content = (StreamContentTransientList)streamContent;
        final StreamPropertiesCSV properties = (StreamPropertiesCSV)streamProperties;

        // フィールド定義が無い場合、先頭行から全項目文字列型のフィールド定義を生成する。
        FieldDefinition fd = properties.getFieldDef();
        // Without a field definition, one STRING field is made per column of the first row, named
        // field1, field2 and so on, and it is saved on the properties for later calls; an empty
        // list gives an empty definition.
        if (fd == null) {
        	FieldDefinitionBuilder fdBuilder = new FieldDefinitionBuilder();
        	if (content.getList().size() > 0) {
	        	String[] line = (String[]) content.getList().get(0);
	        	for (int i = 0; i < line.length; i++) {
	        		fdBuilder.addField("field" + Integer.toString(i+1), FieldType.STRING);
	        	}
        	}
        	fd = fdBuilder.getDefinition();
        	((StreamPropertiesCSV)streamProperties).setFieldDef(fd);
        }

        // An empty list yields null instead of a record.
        return (content.getList().size() == 0) ? null : new RecordStrArray(content, properties);
    }

    /**
     * レコード配列を構成するためのクラス.
     *
     * 内部実装レコード内項目を配列として扱うためのユーティリティ
     */
    private class RecordStrArray extends AbstractRecord {
    	/**
    	 * One Value per field is built once with the field's type and refilled by each getValue,
    	 * so a returned Value is overwritten by the next call for the same index.
    	 */
    	private Value[] _columns = null;
        private int _rowIndex = 0;
        private StreamContentTransientList _content;

        public RecordStrArray(final StreamContentTransientList content, final StreamPropertiesCSV properties)
        		throws StreamException {
        	super(properties.getFieldDef());
            // This parse returns at once when getRecord has already parsed the content.
            StreamStrategyCSV.this.parse(content, false, properties);
            _content = content;
            _columns = new Value[this.getFieldCount()];
            for (int i = 0; i<_columns.length; i++) {
            	_columns[i] = new Value(FieldType.toValueType(getField(i).getType()));
            }
        }

    	/**
    	 * 指定のフィールドに対するValueオブジェクトを返却する。
    	 * recordList の 2次元目の配列が csv のそのままの行カラムリストなので、
    	 * csv のフィールド定義が外部から定義されて結びついていなくても、
    	 * そのまま検索可能。
    	 */
    	public Value getValue(final int idx) throws StreamException {

    		// 終端でnullを返す
    		if( _rowIndex >= _content.getList().size() ) return null;

    		String[] row = (String[]) _content.getList().get(_rowIndex);
    		final Value value = _columns[idx];
    		try {
        		// A row shorter than the field list leaves the trailing fields null instead of
        		// failing.
        		if (idx < row.length && idx < _columns.length) {
        			value.setValue(value.getType(), row[idx]);
        		}
        		else {
        			value.setNull();
        		}
    			return value;
    		} catch (ValueConvertException e) {
    			// The row is reported 1-based, so a conversion failure at _rowIndex 4 names row 5,
    			// along with the field name and the conversion message.
    			throw new StreamException(2073, Integer.toString(_rowIndex + 1), getField(idx).getName(), e.getMessage());
    		}
    	}

        /**
         * 最初の行を選択する。
         */
        public boolean first(){
            _rowIndex = 0;
            // first, next and absolute return whether the cursor is on an existing row; getValue
            // returns null once the cursor is past the end.
            return _rowIndex < (_content.getList().size());
        }

        /**
         * 次にある行を選択する。
         */
        public boolean next(){
            _rowIndex++;
            return _rowIndex < _content.getList().size();
        }

        /**
         * 任意の行を選択する。
         */
        public boolean absolute(final int row){
            _rowIndex = row;
            return _rowIndex < _content.getList().size();
        }

        /**
         * 現在の行位置を取得する。
         */
        public int getRowIndex(){
        	return _rowIndex;
        }
    }

	/**
	 * レコード数を取得する。
	 */
	public int getRecordCount(final StreamContent streamContent, final StreamProperties streamProperties) throws StreamException {

		parse(streamContent, false, streamProperties);
		return ((StreamContentTransientList)streamContent).getList().size();
	}

	/* 以下Private群 */
    private boolean canOutputFieldName(final StreamPropertiesCSV properties) {
    	final FieldDefinition fd = properties.getFieldDef();
		// Returns false when getOutputFieldName() is 1 or no field definition exists, so
		// checkpoint parsing then starts at row 1.
		if (properties.getOutputFieldName() == 1
			|| fd == null) {
			return false;
		}
		return true;
	}

	/**
	 * 新しいインスタンスを取得する。
	 */
	public IStreamStrategy newInstance() {
		// Each call returns an instance with its own empty list, so collected records are not
		// shared between instances.
		return new StreamStrategyCSV();
	}
}
