/*
 * Reads every record of the input stream and turns each field position into one output row, so the
 * values of field i across all records become row i. init takes the output connector's factory as
 * the base definition and builds a second factory on an empty stream, copying StartRow when the
 * base factory is the CSV kind. execute transposes, wraps the rows in a StreamDataRecordProvider
 * that fits the field definition to the row width, and installs that definition on the output
 * factory before converting. Without LoopProcess the whole transposed stream is emitted once. With
 * it, execute emits the first row, executeLoop emits one row per call from the provider's index,
 * and endFlow drops the provider.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.compile.CompileException;
import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.ExceptionProperty;
import com.pelvonia.asteria.flowlibrary2.stream.Field;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamConverter;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataRecord;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataRecordByList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactoryCSV;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.StreamDataStrategy;
import com.pelvonia.asteria.value.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * レコードの縦横を転置するコンポーネント
 * 
 */
public class RecordTransposeComponent extends SimpleComponent {
	/** 内部状態（Record Not Found） */
	public static final int STATE_RECORD_NOT_FOUND = 1;
	/** エラーコード（ストリーム読み込みエラー） */
	public static final String ERROR_STREAM = "1";
	/** エラーコード（レコード存在なし） */
	public static final String ERROR_RECORD_NOT_FOUND = "2";

	private static final String COMPONENT_NAME = "RecordTranspose";

	/**
	 * Property keys under which the record-not-found exception setting and the loop flag are
	 * registered in the constructor.
	 */
	private static final String PROP_RECORD_NOTFOUND_EXCEPTION =
		"RecordNotFoundException";
	private static final String PROP_LOOP_PROCESS = "LoopProcess";	

	/**
	 * Bound to STATE_RECORD_NOT_FOUND, the state that transpose raises when the input stream
	 * yields no first record.
	 */
	protected ExceptionProperty _propRecordNotFoundException =
		new ExceptionProperty(PROP_RECORD_NOTFOUND_EXCEPTION,
			STATE_RECORD_NOT_FOUND);
	/** ループ処理のフラグ */
	private BooleanProperty _propLoopProcess =
		new BooleanProperty(PROP_LOOP_PROCESS, false, false, false);
	/** 転置前のストリームファクトリ */
	private StreamFactory _formerFactory = null;
	/** 出力用ストリームファクトリ（ヘッダ部分を除く） */
	private StreamFactory _outputFactory = null;
	/** ストリームコンバーター */
	private StreamConverter _converter = null;
	/** 転置したストリームを管理するオブジェクト */
	private StreamDataRecordProvider _recordProvider = null;

	/**
	 *  RecordTransposeを生成する
	 */
	public RecordTransposeComponent() {
		// The same accept type is set on both connectors, so the component passes through the
		// stream kinds it receives.
		int acceptType = 48;
		getInputConnector().setAcceptType(acceptType);
		getOutputConnector().setAcceptType(acceptType);
		registerProperty(_propRecordNotFoundException);
		registerProperty(_propLoopProcess);
	}
	
	/**
	 * コンポーネントの名前を取得します。
	 * 
	 * @return 	RecordTranspose
	 */
	public String getComponentName() {
		return COMPONENT_NAME;
	}
	
	/**
	 *  必要とするライセンス種別の文字列を返す。
	 *  
	 *  @return "plan-coreplus"
	 */
	public String getLicenseStr() {
		return "plan-coreplus";
	}	

	/**
	 * ループ処理を行う場合はtrue
	 * @return ループ処理を行う場合はtrue、
	 * 			行わない場合は、false
	 */
	public boolean loopPossibility() {
		return _propLoopProcess.booleanValue();
	}

	/**
	 * コンポーネントのフローの実行が開始された時に呼び出される.
	 * @param context 実行コンテキスト
	 */
	public void init(ExecuteContext context) throws FlowException {
		// init must run before execute. The output connector's factory supplies the field
		// definition that execute fits to the transposed rows.
		_formerFactory = getOutputConnector().getStreamFactory();
		// A separate factory built from an empty stream, so execute can replace its field
		// definition without touching _formerFactory.
		_outputFactory = StreamFactory.getInstance(
			_formerFactory.createEmptyStream());

		// CSVの場合は、CSVファクトリ固有の設定を行う。
		if (_formerFactory.getType() == 32) {
			try {
				((StreamFactoryCSV)_outputFactory).addProperty(
					"StartRow",
					String.valueOf(
						((StreamFactoryCSV)_formerFactory).getStartRow()));
			} catch (CompileException e){}
		}
		// The converter is bound to _outputFactory, so it picks up whatever field definition
		// execute installs there later.
		_converter = new StreamConverter(_outputFactory);
	}

	/**
	 * コンポーネントの実行が終了した時に呼び出される.
	 * @param context 実行コンテキスト
	 */
	public void term(ExecuteContext context) {
		// term only clears state, by delegating to endFlow.
		endFlow(context);
	}

	/**
	 * コンポーネントのフローの実行が終了した時に呼び出される.
	 * @param context	実行コンテキスト
	 */
	public void endFlow(ExecuteContext context) {
		// Releases the transposed rows. executeLoop depends on execute having built a new provider
		// after this.
		_recordProvider = null;
	}

	/**
	 *  コンポーネントを実行する
	 *  
	 *  @param context	実行コンテキスト
	 *  @throws FlowException	実行エラーが発生した場合
	 */
	public boolean execute(ExecuteContext context) throws FlowException {
		// 転置前ストリーム
		StreamDataObject stream = getInputConnector().getStream();

		// ストリームを縦横転置
		List<Value>[] transposedArrayOfList = transpose(stream);
		
		// 「転置後ストリーム＋フィールド定義」を生成
		_recordProvider = new StreamDataRecordProvider(
			transposedArrayOfList, _formerFactory.getFieldDefinition());
		// Must come before convertStream, because the converter reads the field definition from
		// _outputFactory, which may have been expanded.
		_outputFactory.setFieldDefinition(
			_recordProvider.getFieldDefinition());

		// 次の1レコードないしすべてのレコードを返すように準備
		StreamDataRecord recordStream = null;
		if (_propLoopProcess.booleanValue()) {
			// In loop mode only the first row goes out here. The provider's index then points at
			// the second row for executeLoop.
			recordStream = _recordProvider.next();
		} else {
			recordStream = _recordProvider.getWholeStream();
		}
		StreamDataObject streamObj = convertStream(recordStream);
		getOutputConnector().setStream(streamObj);

		// ループさせる場合は、ここでは終了しない
		return !_propLoopProcess.booleanValue();
	}
	
	/**
	 * コンポーネントをループ実行する.
	 * 
	 * @param context 実行コンテキスト
	 * @throws FlowException ループ実行中に例外が生じた場合
	 */
	public int executeLoop(ExecuteContext context) throws FlowException {
		// Each call emits a one-row stream and returns 1. Once every row has been emitted it
		// returns 2 without touching the output.
		if (_recordProvider.hasNext()) {
			getOutputConnector().setStream(
				convertStream(_recordProvider.next()));
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * 転置情報を収納したストリームファクトリを元に、
	 * ストリームを変換する
	 * 
	 * @param stream 転置後のレコード情報を持つストリーム
	 * @return 変換後のストリーム
	 * @throws StreamException ストリーム変換エラーが発生した場合
	 */
	private StreamDataObject convertStream(StreamDataRecord stream)
		throws StreamException {
		if (_outputFactory.getType() == 32
			|| !(_outputFactory.getStrategy() instanceof StreamDataStrategy)) {
			// CSVの場合と、カスタム型ヘッダ部分がある
			// ストリーム型の場合は、変換
			return _converter.convert(stream);
		} else {
			// ただレコードのみのストリームファクトリの場合はそのまま返す。
			return stream;
		}
	}

	/**
	 * ストリームのレコードを縦横転置する
	 *  
	 * @param stream 変換するストリーム
	 * @return 転置後の値リストの配列
	 * @throws ComponentException 変換に失敗した場合
	 */
	private List<Value>[] transpose(StreamDataObject stream)
		throws ComponentException {

		try {
			// The first record is read before any allocation, because its field count sizes the
			// result and a missing one must raise ERROR_RECORD_NOT_FOUND.
			Record record = stream.getRecord();
			if (record == null) {
				throw new ComponentExceptionByMessageCode(
					this, ERROR_RECORD_NOT_FOUND, STATE_RECORD_NOT_FOUND);
			}

			try {
				// The first record's field count fixes the number of output rows. Every later
				// record is read at indexes 0 to rowCount-1 only.
				int rowCount = record.getFieldCount();
				List<Value>[] transposedArrayOfList =
					(List<Value>[])new List[rowCount];
				for (int i = 0; i < rowCount; i++) {
					transposedArrayOfList[i] = new ArrayList<Value>();
				}

				// Example: records (A1,B1), (A2,B2), (A3,B3) give rowCount 2 and the lists
				// [A1,A2,A3] and [B1,B2,B3].
				while (record != null) {
					for (int i = 0; i < rowCount; i++) {
						transposedArrayOfList[i].add(
							new Value(record.getValue(i)));
					}

					record = record.nextRecord();
				}
				return transposedArrayOfList;
			} finally {
				// After a normal pass record is null, so closeResources runs only when an
				// exception left the walk part-way through.
				if (record != null) {
					record.closeResources();
				}
			}
		} catch (StreamException e) {
			// Stream read failures are rethrown as ERROR_STREAM, with the StreamException as
			// cause.
			throw new ComponentExceptionByMessageCode(
				this, ERROR_STREAM, e);
		}
	}
	
	/**
	 * 変換後のストリームを提供するクラス
	 * 
	 */
	private static class StreamDataRecordProvider {
		/** 出力フィールド定義の拡張を行う場合のフィールド名 */
		private static final String DEFAULT_FIELD_NAME = "field";	

		/** フィールド定義 */
		private FieldDefinition _fd = null;
		/** 転置後のレコード群 */
		private List<Value[]> _list = null;
		/** ループ用インデックス */
		private int _index = 0;

		/**
		 * コンストラクタ
		 * 
		 * @param transposedArrayOfList	転置後のレコード群
		 * @param fd	フィールド定義
		 */
		public StreamDataRecordProvider(
			List<Value>[] transposedArrayOfList, FieldDefinition fd) {
			// Starts from the base definition. _fd is replaced only when the rows are wider than
			// that definition.
			_fd = fd;
			// インデックス初期化
			_index = 0;

			// フィールド定義を修復
			int outputFieldCount = fd.getFieldCount();
			// Every row has the same length, because transpose added one value to each list per
			// record. Row 0's size is therefore the number of input records.
			int transposedColumnCount = transposedArrayOfList[0].size();
			// Example: 5 records against a 3-field definition expands to 5 fields. 2 records
			// against 3 fields pads every row with one null value.
			if (transposedColumnCount > outputFieldCount) {
				// カラム数がフィールド定義の数よりも多い場合、
				// 足りない分を新しく定義する
				_fd = expandFieldDefinition(
					transposedColumnCount, fd); 
			} else if (transposedColumnCount < outputFieldCount) {
				// カラム数がフィールド定義数よりも少ない場合、
				// 足りない分はNULL値を追加する。
				paddingNullValue(
					transposedArrayOfList, transposedColumnCount, fd);
			}
			// リスト変換
			_list = convertList(transposedArrayOfList);
		}
		
		/**
		 * 転置後のレコードに合わせたフィールド定義を返す。
		 * 
		 * @return フィールド定義
		 */
		public FieldDefinition getFieldDefinition() {
			return _fd;
		}

		/** 
		 *  次のレコードがあるかどうかを返す
		 * @return 次のレコードがあるかどうか
		 */
		public boolean hasNext() {
			// _index counts rows already returned by next.
			return _index < _list.size();
		}

		/** 
		 * 次のレコードを返す
		 * @return 次のレコード
		 */
		public StreamDataRecord next() {
			// There is no bounds check here. Callers must test hasNext first, as executeLoop does.
			Value[] values = _list.get(_index);
			_index++;

			// Wrapping the single row in a one-element list yields a one-record stream that shares
			// the full field definition.
			List<Value[]> temp = new ArrayList<Value[]>(1);
			temp.add(values);
			return new StreamDataRecordByList(temp, _fd);
		}
		
		/**
		 * 定義した値をストリームとして返す。
		 * 
		 * @return すべての定義された値をストリームとして返す
		 */
		public StreamDataRecord getWholeStream() {
			// The stream is built over _list itself, so every transposed row is included in order.
			return new StreamDataRecordByList(_list, _fd);
		}

		/**
		 * フィールドの拡張を行い、新しく定義しなおしたフィールド定義を返す
		 * 
		 * @param transposedColumnCount 
		 * 			転置後のレコード内の項目数（フィールド数）
		 * @param outputFd	転置前のフィールド定義
		 * @return 上で取得した値を元に拡張したフィールド定義
		 */
		private FieldDefinition expandFieldDefinition(
			int transposedColumnCount, FieldDefinition outputFd) {
			// Existing names and types are kept for the first fieldCount positions. The extra
			// positions get STRING fields with 1-based names, so i=3 becomes field4.
			FieldDefinitionBuilder builder = new FieldDefinitionBuilder();

			int fieldCount = outputFd.getFieldCount();
			for (int i = 0; i < transposedColumnCount; i++) {
				if (i < fieldCount) {
					Field field = outputFd.getField(i);
					builder.addField(
						field.getName(), field.getType());
				} else {
					builder.addField(
						DEFAULT_FIELD_NAME
						+ (i + 1), FieldType.STRING);
				}
			}

			return builder.getDefinition();
		}

		/**
		 * カラムが不足している場合は、フィールド定義数まで
		 * NULL値を補完する
		 * 
		 * @param transposedArrayOfList 転置後のレコード群
		 * @param transposedColumnCount 転置後のカラム数
		 * @param outputFd フィールド定義
		 */
		private void paddingNullValue(
			List<Value>[] transposedArrayOfList,
			int transposedColumnCount,
			FieldDefinition outputFd) {
			// For each position from the row width up to fieldCount, one Value built from that
			// field's value type is appended to every row. Example: width 2 and 3 fields add one
			// value per row.
			int fieldCount = outputFd.getFieldCount();
			// NULL値は行に追加する
			for (int i = transposedColumnCount; i < fieldCount; i++) {
				Field field = outputFd.getField(i);
				for (List<Value> list : transposedArrayOfList) {
					list.add(new Value(field.getValueType()));
				}
			}
		}
		
		/**
		 * リスト変換
		 * @param transposedArrayOfList 値リストの配列
		 * @return リスト
		 */
		private List<Value[]> convertList(List<Value>[] transposedArrayOfList) {
			// Copies each list into an array in order, giving one Value[] per original field
			// position.
			List<Value[]> result =
				new ArrayList<Value[]>(transposedArrayOfList.length);

			for (List<Value> valueList : transposedArrayOfList) {
				Value[] values = new Value[valueList.size()];
				for (int i = 0, n = valueList.size(); i < n; i++) {
					values[i] = valueList.get(i);
				}

				result.add(values);
			}
			
			return result;
		}
	}
}
