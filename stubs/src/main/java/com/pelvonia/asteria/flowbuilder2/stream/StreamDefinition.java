// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.stream;

import com.pelvonia.asteria.flowbuilder2.stream.field.FieldDefinition;

import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * The definition of a stream that a connector carries: its type (as the flow builder numbers the
 * stream types) and its field definition.
 */
public class StreamDefinition {
	private int _streamType;
	private final FieldDefinition _fieldDefinition = new FieldDefinition();

	public StreamDefinition(int streamType) {
		_streamType = streamType;
	}

	public int getStreamType() {
		return _streamType;
	}

	public UndoableEdit setStreamType(final int type) {
		final int old = _streamType;
		_streamType = type;
		return new AbstractUndoableEdit() {
			private static final long serialVersionUID = 1L;

			public void undo() throws CannotUndoException {
				super.undo();
				_streamType = old;
			}

			public void redo() throws CannotRedoException {
				super.redo();
				_streamType = type;
			}
		};
	}

	public FieldDefinition getFieldDefinition() {
		return _fieldDefinition;
	}

	/** A copy, to edit without changing this one. */
	public StreamDefinition copy() {
		StreamDefinition sd = new StreamDefinition(_streamType);
		sd._fieldDefinition.setFields(_fieldDefinition.getFields());
		return sd;
	}

	/** Takes over the type and fields of the other definition. */
	public UndoableEdit importStreamDefinition(StreamDefinition other) {
		final int oldType = _streamType;
		final List<Map<String, String>> oldFields = _fieldDefinition.getFields();
		final int newType = other._streamType;
		final List<Map<String, String>> newFields = other._fieldDefinition.getFields();
		_streamType = newType;
		_fieldDefinition.setFields(newFields);
		return new AbstractUndoableEdit() {
			private static final long serialVersionUID = 1L;

			public void undo() throws CannotUndoException {
				super.undo();
				_streamType = oldType;
				_fieldDefinition.setFields(oldFields);
			}

			public void redo() throws CannotRedoException {
				super.redo();
				_streamType = newType;
				_fieldDefinition.setFields(newFields);
			}
		};
	}
}
