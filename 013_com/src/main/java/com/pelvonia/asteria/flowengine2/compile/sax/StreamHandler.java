/*
 * SAX content handler that builds stream definitions from elements in the flow-engine namespace. A
 * Stream element whose format is recognized creates a StreamFactory. Until that Stream ends,
 * Property elements add their text as named properties, and FieldDef elements pass nested elements
 * to a FieldCompiler whose result becomes the factory's field definition. The finished factory is
 * then handed to subclasses through endStreamDefinition. The text buffer and its flag are shared
 * by all three callbacks and are cleared at every in-namespace element boundary.
 */
package com.pelvonia.asteria.flowengine2.compile.sax;

import com.pelvonia.asteria.flowengine2.compile.CompileException;
import com.pelvonia.asteria.flowlibrary2.stream.FieldCompiler;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// コンテンツハンドラ
public abstract class StreamHandler extends DefaultHandler {

	// 要素名
	protected static final String E_STREAM		= "Stream";
	protected static final String E_PROPERTY	= "Property";
	protected static final String E_FIELD_DEF   = "FieldDef";

	// 属性名
	protected static final String A_FORMAT 			= "format";
	protected static final String A_NAME   			= "name";
	protected static final String A_DEFINITION_ID   = "definitionid";
	protected static final String A_DEFINITION_NAME = "definitionname";

	private StringBuilder _buf = new StringBuilder();
	private StreamFactory _streamFactory = null;
	private String        _propName      = null;
	private boolean		  _textExists    = false;

	private FieldCompiler _fieldCompiler = null;

	//	タグ開始の処理
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		if (!"http://www.pelvonia.com/asteria/flowengine".equals(namespaceURI)) return;

		if (E_STREAM.equals(localName)) {
			int type = StreamType.strToType(atts.getValue(A_FORMAT));
			// When strToType returns 0 no factory is created, so everything up to the matching
			// Stream end is ignored.
			if (type != 0) {
				_streamFactory = StreamFactory.getInstance(type);
			}
			return;
		}

		// Elements outside an active Stream return here without clearing the text buffer.
		if (_streamFactory == null) return;

		if (E_PROPERTY.equals(localName)) {
			_propName = atts.getValue(A_NAME);
		} else if (E_FIELD_DEF.equals(localName)){
			try {
				// If the compiler cannot be created the exception is dropped and _fieldCompiler
				// stays null, so the nested elements are skipped and no field definition is set.
				_fieldCompiler = FieldCompiler.getInstance(null, _streamFactory.getType());
			} catch (CompileException ce) {
				// nop
			}
		} else {
			// Other elements are forwarded only while a FieldDef is open and its compiler exists.
			if (_fieldCompiler != null) {
				_fieldCompiler.startElement(namespaceURI, localName, qName, atts);
			}
		}

		// Clearing here keeps text that came before a child element out of the parent's value.
		_textExists = false;
		_buf.setLength(0);
	}

	// テキストの処理
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (_streamFactory == null) return;
		_buf.append(ch, start, length);
		_textExists = true;
	}

	//	タグ終了の処理
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (!"http://www.pelvonia.com/asteria/flowengine".equals(namespaceURI)) return;
		if (_streamFactory == null) return;

		if (E_STREAM.equals(localName)) {
			endStreamDefinition(_streamFactory);
			// Dropping the factory ends the definition, and later elements are ignored until the
			// next Stream.
			_streamFactory = null;
		} else if (E_PROPERTY.equals(localName)) {
			// A Property with no name attribute, or with no text event (such as an empty element),
			// adds nothing; addProperty failures are silently skipped.
			if (_propName != null && _textExists) {
				try {
					_streamFactory.addProperty(_propName, _buf.toString());
				} catch (CompileException ce) {
					// nop
				}
			}
		} else if (E_FIELD_DEF.equals(localName)){
			// フィールド定義の設定
			if (_fieldCompiler != null) {
				FieldDefinition fd = _fieldCompiler.getFieldDefinition();
				_streamFactory.setFieldDefinition(fd);
			}
			// Cleared so elements after the FieldDef are no longer forwarded.
			_fieldCompiler = null;
		} else {
			if (_fieldCompiler != null) {
				_fieldCompiler.endElement(namespaceURI, localName, qName);
			}
		}

		_textExists = false;
		_buf.setLength(0);
	}

	/**
	 * Called once for each Stream that got a factory, just before the handler drops its reference
	 * to it.
	 */
	protected abstract void endStreamDefinition(StreamFactory sf);
}
