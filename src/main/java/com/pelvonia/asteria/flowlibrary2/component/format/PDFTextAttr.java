/*
 * Keeps the text formatting of one mapped cell, namely font name, size, bold, italic, alignment,
 * wrap and shrink, and measures text against a cell width. setDefault resets values from the page
 * defaults, and parseTextAttr then applies one attribute at a time. mapFont resolves the font
 * through the PDFBox mapper or through FontMapper, as chosen by setUsePdfBox. setShrunkFontSize
 * and getWrappedText measure with that resolved font, so mapFont has to run first. clone gives a
 * shallow copy, and equals compares the layout settings but not the mapping mode, the resolved
 * font or its height.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.pdf.font.FontMapper;
import com.pelvonia.asteria.pdf.font.pdfbox.PDFBoxFontMapper;
import com.pelvonia.asteria.pdf.font.pdfbox.PDFBoxFontWrapper;
import com.lowagie.text.Font;

import java.text.BreakIterator;

import org.w3c.dom.Element;

class PDFTextAttr
	implements Cloneable
{
	protected static final String _A_TEXT_HALIGN =		"position";
	protected static final String _A_TEXT_VALIGN =		"valign";
	protected static final String _S_ALIGN_LEFT =			"left";
	protected static final String _S_ALIGN_CENTER =		"center";
	protected static final String _S_ALIGN_RIGHT =			"right";
	protected static final String _S_ALIGN_TOP =				"top";
	protected static final String _S_ALIGN_BOTTOM =		"bottom";
	protected static final String _A_TEXT_UNDERLINE =		"under";
	protected static final String _S_UNDERLINE_NONE =		"xlUnderlineStyleNone";
	protected static final String _S_UNDERLINE_SINGLE =	"xlUnderlineStyleSingle";
	protected static final String _S_UNDERLINE_DOUBLE =	"xlUnderlineStyleDouble";
	protected static final String _S_UNDERLINE_SINGLE_ACC =	"xlUnderlineStyleSingleAccounting";
	protected static final String _S_UNDERLINE_DOUBLE_ACC =	"xlUnderlineStyleDoubleAccounting";
	protected static final String _A_TEXT_FONT =			"font";
	protected static final String _A_TEXT_SIZE =			"size";
	protected static final String _A_TEXT_BOLD =			"bold";
	protected static final String _A_TEXT_ITALIC =			"italic";
	protected static final String _A_TEXT_WRAP =			"wrap";
	protected static final String _A_TEXT_SHRINK =			"shrink";
	protected static final String _A_TEXT_COLOR =			"color";
	protected static final String _A_TEXT_BACKGROUND =	"bgcolor";


	/**
	 * mapFont fills only one of these two, depending on _usePdfBox; the measuring methods pick the
	 * same one by the same flag.
	 */
	private PDFBoxFontWrapper _pdfBoxFont;
	private Font _font;
	private boolean _usePdfBox;
	private String _fontName;
	private float _fontSize;
	private float _fontHeight;
	private boolean _bold;
	private boolean _italic;

	/**
	 * Both axes share the values: 0 is left or bottom, 1 is center, 2 is right or top, so a value
	 * only has meaning together with its axis.
	 */
	static final int ALIGN_LEFT = 0;
	static final int ALIGN_BOTTOM = 0;
	static final int ALIGN_CENTER = 1;
	static final int ALIGN_RIGHT = 2;
	static final int ALIGN_TOP = 2;

	private int _halign = ALIGN_LEFT;
	private int _valign = ALIGN_BOTTOM;
	private boolean _wrap;
	private boolean _shrink;


	void setDefault(PDFPageMapping page)
	{
		_fontName = page.getDefaultFontName();
		_fontSize = page.getDefaultFontSize();
		_italic = false;
		_bold = false;
		_shrink = false;
		_wrap = false;
		_halign = ALIGN_LEFT;
		_valign = ALIGN_BOTTOM;
	}


	void setUsePdfBox(boolean usePdfBox)
	{
		_usePdfBox = usePdfBox;
	}


	public Object clone()
	{
		// Fields are copied shallowly, so clones share the resolved font objects; the exception
		// cannot occur because the class implements Cloneable.
		try { return super.clone(); }
		catch (CloneNotSupportedException ex) { throw new IllegalStateException(); }
	}


	public boolean equals(Object o)
	{
		if (!(o instanceof PDFTextAttr)) return false;
		PDFTextAttr ta = (PDFTextAttr) o;
		// _fontName must be set, by setDefault or a font attribute, before this is called, or a
		// NullPointerException results.
		return	_fontName.equals(ta._fontName) &&
				_fontSize == ta._fontSize &&
				_bold == ta._bold &&
				_italic == ta._italic &&
				_halign == ta._halign &&
				_valign == ta._valign &&
				_wrap == ta._wrap &&
				_shrink == ta._shrink;
	}


	final boolean wrap() { return _wrap; }
	final boolean shrink() { return _shrink; }
	final int verticalAlignment() { return _valign; }


	void mapFont()
	{
		if (_usePdfBox)
			_pdfBoxFont = PDFBoxFontMapper.getFont(_fontName, _bold, _italic);
		else
			_font = FontMapper.getFont(_fontName, _fontSize, _bold, _italic);

		if (_font == null && _pdfBoxFont == null)
		{
			// Without a font no text can be measured, so shrinking and wrapping are turned off
			_shrink = false;
			_wrap = false;
		}
		else if (_usePdfBox)
			_fontHeight = PDFBoxFontMapper.getFontHeight(_pdfBoxFont, _fontSize);
		else
			_fontHeight = FontMapper.getFontHeight(_font, _fontSize);
	}


	/**
	 * Applies one attribute by name; an unknown name or a value outside the allowed set throws
	 * PDFMappingException with the name and value. Underline, colour and background values are
	 * only checked, never stored.
	 */
	void parseTextAttr(String attrName, String attrValue) throws PDFMappingException
	{
		if (attrName.equals(_A_TEXT_FONT))
		{
			_fontName = attrValue;
		}
		else if (attrName.equals(_A_TEXT_HALIGN))
		{
			if (attrValue.equals(_S_ALIGN_LEFT))
				_halign = ALIGN_LEFT;
			else if (attrValue.equals(_S_ALIGN_CENTER))
				_halign = ALIGN_CENTER;
			else if (attrValue.equals(_S_ALIGN_RIGHT))
				_halign = ALIGN_RIGHT;
			else throw new PDFMappingException(6, attrName, attrValue);
		}
		else if (attrName.equals(_A_TEXT_VALIGN))
		{
			if (attrValue.equals(_S_ALIGN_TOP))
				_valign = ALIGN_TOP;
			else if (attrValue.equals(_S_ALIGN_CENTER))
				_valign = ALIGN_CENTER;
			else if (attrValue.equals(_S_ALIGN_BOTTOM))
				_valign = ALIGN_BOTTOM;
			else throw new PDFMappingException(6, attrName, attrValue);
		}
		else if (attrName.equals(_A_TEXT_UNDERLINE))
		{
			if (!(	attrValue.equals(_S_UNDERLINE_NONE) ||
					attrValue.equals(_S_UNDERLINE_SINGLE) ||
					attrValue.equals(_S_UNDERLINE_DOUBLE) ||
					attrValue.equals(_S_UNDERLINE_SINGLE_ACC) ||
					attrValue.equals(_S_UNDERLINE_DOUBLE_ACC)))
				throw new PDFMappingException(6, attrName, attrValue);
		}
		else if (attrName.equals(_A_TEXT_SIZE))
		{
			try
			{
				// Any string Float.parseFloat accepts is taken, with no range check.
				float d = Float.parseFloat(attrValue);
				_fontSize = d;
			}
			catch (NumberFormatException ex)
			{
				throw new PDFMappingException(6, attrName, attrValue);
			}
		}
		else if (	attrName.equals(_A_TEXT_BOLD) ||
					attrName.equals(_A_TEXT_ITALIC) ||
					attrName.equals(_A_TEXT_WRAP) ||
					attrName.equals(_A_TEXT_SHRINK))
		{
			// Only "true" in any letter case gives true; any other text gives false instead of an
			// error.
			boolean b = Boolean.valueOf(attrValue).booleanValue();
			attrValue = b ? "true" : "false";
			if (attrName.equals(_A_TEXT_BOLD)) _bold = b;
			else if (attrName.equals(_A_TEXT_ITALIC)) _italic = b;
			else if (attrName.equals(_A_TEXT_WRAP)) _wrap = b;
			else _shrink = b;
		}
		else if (attrName.equals(_A_TEXT_COLOR) || attrName.equals(_A_TEXT_BACKGROUND))
		{
			// A colour must be '#' followed by digits parseInt reads in base 16, so "#FF0000"
			// passes while "#" and "red" fail; values above 7FFFFFFF, such as "#FFFFFFFF",
			// overflow int and are rejected too.
			if (	attrValue.length() <= 1 ||
					attrValue.charAt(0) != '#')
					throw new PDFMappingException(6, attrName, attrValue);
			try
			{
				Integer.parseInt(attrValue.substring(1), 16);
			}
			catch (NumberFormatException ex)
			{
				throw new PDFMappingException(6, attrName, attrValue);
			}
		}
		else
			throw new PDFMappingException(6, attrName, attrValue);
	}


	/**
	 * If the text is wider than the cell, writes a size scaled down by cellWidth/width onto the
	 * element and leaves _fontSize unchanged; size 10 with text width 150 in a 100-wide cell gives
	 * 6.666, written as "6.7".
	 */
	void setShrunkFontSize(Element elemText, String text, float cellWidth)
	{
		float width;
		if (_usePdfBox)
			width = PDFBoxFontMapper.getTextWidth(_pdfBoxFont, text, _fontSize);
		else
			width = FontMapper.getTextWidth(_font, text, _fontSize);

		if (width <= cellWidth)
			return;
		elemText.setAttribute(_A_TEXT_SIZE, pointsToString(_fontSize * cellWidth / width));
	}


	/**
	 * Returns the part of the first line that fits in cellWidth, or null when no split is needed
	 * and the text has no newline. Text is first cut after its first '\n', keeping it; if wrapping
	 * is off, the text fits, or it has at most one character, that cut text or null is returned.
	 */
	String getWrappedText(String text, float cellWidth)
	{
		float width;
		int lf = text.indexOf('\n');
		if (lf != -1) text = text.substring(0, lf+1);
		if (!wrap())
			return (lf == -1)? null : text;

		if (_usePdfBox)
			width = PDFBoxFontMapper.getTextWidth(_pdfBoxFont, text, _fontSize);
		else
			width = FontMapper.getTextWidth(_font, text, _fontSize);

		if (width <= cellWidth)
			return (lf == -1)? null : text;

		if (text.length() <= 1)
			return (lf == -1)? null : text;

		// Guesses the cut point from the width ratio: 20 characters measuring 100 in a 50-wide
		// cell give 10. At least one character is kept, so the prefix is never empty.
		int approxPos = (int) ((float) text.length() * (cellWidth /width));
		if (approxPos == 0)
			approxPos = 1;

		String approxStr = text.substring(0, approxPos);
		if (_usePdfBox)
			width = PDFBoxFontMapper.getTextWidth(_pdfBoxFont, approxStr, _fontSize);
		else
			width = FontMapper.getTextWidth(_font, approxStr, _fontSize);
		// The guessed prefix is too wide: walk back over line-break positions and return the first
		// prefix that fits, then fall back to single characters; null means not even one character
		// fits.
		if (width > cellWidth)
		{
			BreakIterator bi = BreakIterator.getLineInstance();
			bi.setText(text);
			int pos;
			for (pos = bi.preceding(approxPos); pos > 0; pos = bi.preceding(pos))
			{
				String substr = text.substring(0, pos);
				if (_usePdfBox)
					width = PDFBoxFontMapper.getTextWidth(_pdfBoxFont, substr, _fontSize);
				else
					width = FontMapper.getTextWidth(_font, substr, _fontSize);
				if (width <= cellWidth) return substr;
			}

			for (pos = approxPos-1; pos > 0; pos--)
			{
				String substr = text.substring(0, pos);
				if (_usePdfBox)
					width = PDFBoxFontMapper.getTextWidth(_pdfBoxFont, substr, _fontSize);
				else
					width = FontMapper.getTextWidth(_font, substr, _fontSize);
				if (width <= cellWidth) return substr;
			}
			return null;
		}
		else
		{
			// The guessed prefix fits: grow it as far as it still fits, by line breaks when one
			// exists before the guess, otherwise by single characters.
			BreakIterator bi = BreakIterator.getLineInstance();
			bi.setText(text);
			int pos;
			int prev = bi.preceding(approxPos);
			if (prev > 0)
			{
				String prevstr = text.substring(0, prev);
				// Starts from the break before the guess and moves forward break by break; the
				// loop stops short of the full length, which is already known to be too wide.
				for (pos = bi.following(approxPos); pos < text.length(); pos = bi.following(pos))
				{
					String substr = text.substring(0, pos);
					if (_usePdfBox)
						width = PDFBoxFontMapper.getTextWidth(_pdfBoxFont, substr, _fontSize);
					else
						width = FontMapper.getTextWidth(_font, substr, _fontSize);
					if (width > cellWidth) break;
					prevstr = substr;
				}
				return prevstr;
			}
			else
			{
				String prevstr = approxStr;
				// With no earlier break, the guessed prefix is the starting result, extended one
				// character at a time while it fits.
				for (pos = approxPos+1; pos < text.length(); pos++)
				{
					String substr = text.substring(0, pos);
					if (_usePdfBox)
						width = PDFBoxFontMapper.getTextWidth(_pdfBoxFont, substr, _fontSize);
					else
						width = FontMapper.getTextWidth(_font, substr, _fontSize);
					if (width > cellWidth) return prevstr;
					prevstr = substr;
				}
				return prevstr;
			}
		}
	}


	float getFontHeight() { return _fontHeight; }


	/**
	 * Rounds to tenths and prints one decimal: 6.666 gives 67, then 67/10 is 6 and 67%10 is 7, so
	 * "6.7".
	 */
	static String pointsToString(float f)
	{
		int i = Math.round(f * 10);
		return String.valueOf(i/10) + '.' + String.valueOf(Math.abs(i)%10);
	}
}
