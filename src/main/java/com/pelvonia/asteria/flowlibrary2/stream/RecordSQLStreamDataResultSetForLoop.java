/*
 * Presents one current ResultSet row as stream data for per-row looping. The inner strategy always
 * hands back the same cursor and reports a count of 1. The cursor's navigation overrides pin it to
 * row 0 and never move the ResultSet themselves. init resets the content's string and byte values
 * and calls clearColumns on that shared cursor.
 */
package com.pelvonia.asteria.flowlibrary2.stream;

import com.pelvonia.asteria.flowlibrary2.stream.strategy.IStreamDataStrategy;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.StreamStrategyRecord;
import com.pelvonia.asteria.value.Value;

import java.sql.ResultSet;

public class RecordSQLStreamDataResultSetForLoop extends StreamDataResultSetForLoop {

	private RecordSQLRecordResultSetForLoop _record = null;

	public RecordSQLStreamDataResultSetForLoop(ResultSet rs, FieldDefinition fd, boolean stripTrailingZeros) throws StreamException {
		super(rs, fd, false);

		// The cursor is created after the superclass constructor so it can carry the
		// stripTrailingZeros flag. Every getRecord call returns this one instance.
		_record = new RecordSQLRecordResultSetForLoop(fd, rs, stripTrailingZeros);
	}

	protected IStreamDataStrategy getDefaultStrategy() {
		return new StreamDataStrategyRecordSqlLoop();
	}

	public void init() {
		((StreamContentDefault)_streamContent).setStrValue(null);
		((StreamContentDefault)_streamContent).setByteValue(null);

		_record.clearColumns();
	}

	@Override
	public Record getRecord() throws StreamException {
        return getStrategy().getRecord(_streamContent, getStreamDataProperties());
	}

	public int getRecordCount() {
        return ((StreamDataStrategyRecordSqlLoop)getStrategy()).getRecordCount(_streamContent, getStreamDataProperties());
	}

    /** Exposes the current row as the only record. */
    private class StreamDataStrategyRecordSqlLoop extends StreamStrategyRecord {

		@Override
		public Record getRecord(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
			// Ignores both arguments and returns the enclosing object's cursor, so every caller
			// sees the same current row.
			return RecordSQLStreamDataResultSetForLoop.this._record;
		}

		@Override
		public int getRecordCount(StreamContent streamContent, StreamProperties streamProperties) {
			return 1;
		}
    }

	public static class RecordSQLRecordResultSetForLoop extends RecordResultSet {

		private  boolean _stripTrailingZeros;

	  	private RecordSQLRecordResultSetForLoop(FieldDefinition fd, ResultSet rs, boolean stripTrailingZeros) throws StreamException {
			super(fd, rs, false);
			_stripTrailingZeros = stripTrailingZeros;
	   	}

		@Override
		public boolean first() throws StreamException {
			// With first true, next false, absolute accepting only 0 and getRowIndex fixed at 0, a
			// consumer iterating first()/next() sees exactly one row. None of these calls reach
			// the ResultSet.
			return true;
		}

		@Override
		public boolean next() throws StreamException {
			return false;
		}

		@Override
		public boolean absolute(int row) throws StreamException {
			return row == 0;
		}

		@Override
		public int getRowIndex() throws StreamException {
			return 0;
		}

		@Override
		public Value getValue(int idx) throws StreamException {
			Value v = super.getValue(idx);
			if (_stripTrailingZeros) {
				// Uses the same in-place decimal trimming as the list variant, so 12.500 is read
				// as 12.5 here too.
				return RecordSQLStreamDataRecordByList.RecordSQLRecordResultSet.trimDecimalValue(v);
			} else {
				return v;
			}
		}
	}
}
