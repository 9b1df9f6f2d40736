/*
 * Reads every row of a JDBC ResultSet through a record cursor that can strip trailing zeros from
 * decimal values. It then stores the rows one of two ways. The constructor copies each row's
 * values into a list of Value arrays held by the stream content, and getRecord and getRecordCount
 * later read that list through the record strategy. The static readResultSet instead pushes each
 * row into a StreamFactory, returns what the factory creates, and terminates the factory whether
 * or not reading succeeds.
 */
package com.pelvonia.asteria.flowlibrary2.stream;

import com.pelvonia.asteria.flowlibrary2.stream.strategy.IStreamDataStrategy;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.StreamStrategyRecord;
import com.pelvonia.asteria.value.Value;
import com.pelvonia.asteria.value.ValueConvertException;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * ResultSet의 SQL 데이터를 읽어 리스트 형태로 저장한 후
 * Record 형태로 맵핑한다.
 *
 */
public class RecordSQLStreamDataRecordByList extends StreamDataRecord {

	private static final long serialVersionUID = -4075938444255738074L;

	/**
	 * Calls initialize on the factory before any row is added. It walks the cursor until
	 * nextRecord returns null. A ValueConvertException becomes a StreamException carrying the
	 * failing type and value.
	 */
	public static StreamDataObject readResultSet(ResultSet rs, FieldDefinition fd, boolean stripTrailingZeros, StreamFactory factory) throws StreamException {
		try {
			StreamProperties properties = new StreamProperties();
			properties.setFieldDef(fd);
			factory.initialize();
			Record record = new RecordSQLRecordResultSet(fd, rs, stripTrailingZeros);
			int len = fd.getFieldCount();

			while (record != null) {
				Value[] values = new Value[len];
				for (int i = 0; i < len; ++i) {
					values[i] = new Value(record.getValue(i));
					// CSV output writes null fields as empty strings
					if (values[i].isNull() && factory.getType() == 32) {
						values[i].setValue(values[i].getType(), "");
					}
				}
				// The casts follow the type code: 32 goes to the CSV factory and 64 to the
				// fixed-string factory. Any other factory must be a StreamFactoryRecord, or the
				// cast throws ClassCastException.
				if (factory.getType() == 32) {
					((StreamFactoryCSV)factory).add(values);
				} else if (factory.getType() == 64) {
					((StreamFactoryFixedString)factory).add(values);
				} else {
					((StreamFactoryRecord)factory).add(values);
				}
				record = record.nextRecord();
			}

			return factory.create();
		} catch (ValueConvertException e) {
			throw new StreamException(2075, e.getType(), e.getValue());
		} finally {
			// Runs after create on success and also when reading or conversion throws.
			factory.terminate();
		}
	}

	/**
	 * The cast of _streamContent relies on it being the StreamContentValueList that
	 * getDefaultStreamContent returns. Each row is appended as its own array of length
	 * getFieldCount.
	 */
	public RecordSQLStreamDataRecordByList(ResultSet rs, FieldDefinition fd, boolean stripTrailingZeros) throws StreamException {
		setFieldDefinition(fd);

		((StreamContentValueList)_streamContent).setList(new ArrayList<Value[]>());

		Record record = new RecordSQLRecordResultSet(fd, rs, stripTrailingZeros);
		int len = fd.getFieldCount();

		while (record != null) {
			Value[] values = new Value[len];
			for (int i = 0; i < len; ++i) {
				values[i] = new Value(record.getValue(i));
			}
			((StreamContentValueList)_streamContent).getList().add(values);
			record = record.nextRecord();
		}
	}

	protected StreamContent getDefaultStreamContent() {
		return new StreamContentValueList();
	}

	protected IStreamDataStrategy getDefaultStrategy() {
		return new StreamStrategyRecord();
	}

	@Override
	public Record getRecord() {
		try {
			// The StreamException is rethrown as an unchecked IllegalStateException because this
			// override declares no checked exception.
			return ((StreamStrategyRecord)getStrategy()).getRecord(_streamContent, getStreamDataProperties());
		} catch (StreamException e) {
			throw new IllegalStateException();
		}
	}

	@Override
	public int getRecordCount() throws StreamException {
		return ((StreamStrategyRecord)getStrategy()).getRecordCount(_streamContent, getStreamDataProperties());
	}

	public static class RecordSQLRecordResultSet extends RecordResultSet {

		private  boolean _stripTrailingZeros;

	  	private RecordSQLRecordResultSet(FieldDefinition fd, ResultSet rs, boolean stripTrailingZeros) throws StreamException {
			super(fd, rs, false);
			_stripTrailingZeros = stripTrailingZeros;
	   	}

		@Override
		public Value getValue(int idx) throws StreamException {
			Value v = super.getValue(idx);
			if (_stripTrailingZeros) {
				return trimDecimalValue(v);
			} else {
				return v;
			}
		}

		/**
		 * Changes the given Value in place and returns the same instance. A null reference, a null
		 * value or a non-decimal value passes through untouched. For example, decimal 12.500
		 * becomes 12.5, and 100 becomes 1E+2 under BigDecimal.stripTrailingZeros.
		 */
		public static Value trimDecimalValue(Value v) {
			if (v != null && !v.isNull()
					&& ((Object) v.getType()).equals(Value.TYPE_DECIMAL))  {
				v.setValue(v.decimalValue().stripTrailingZeros());
			}
			return v;
		}
	}
}
