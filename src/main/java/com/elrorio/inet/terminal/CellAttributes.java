package com.elrorio.inet.terminal;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;

/**
 * CellAttributes.java
 * Title:        CellAttributes
 * Description:  Class represents the symbol attributes of a terminal cell.
 */
public class CellAttributes {
	// static factory
	private static final HashMap instances = new HashMap();
	// states
	private final boolean bold;
	private final boolean underscored;
	private final boolean blinked;
	private final boolean reversed;
	private final Color fgColor;
	private final Color bkColor;

	/**
	 * Combines all six values into one int; fg and bk must be non-null or hashCode() throws here.
	 */
	private static int hash(boolean bold, boolean underscored, boolean blinked, boolean reversed, Color fg, Color bk) {
		int h = 17;
		h = h * 37 + (bold ? 0 : 1);
		h = h * 37 + (underscored ? 0 : 1);
		h = h * 37 + (blinked ? 0 : 1);
		h = h * 37 + (reversed ? 0 : 1);
		h = h * 37 + fg.hashCode();
		h = h * 37 + bk.hashCode();
		return h;
	}

	/**
	 * Returns CellAttributes instance.
	 * @param bold object true if current cell has 'Bold' attribute.
	 * @param underscored object true if current cell is underscored.
	 * @param blinked object true if current cell is blinked.
	 * @param reversed object true if current cell is reversed.
	 * @param fgColor foregound color.
	 * @param bkColor background color.
	 * @return CellAttributes instance.
	 */
	public static CellAttributes getInstance(boolean bold, boolean underscored, boolean blinked, boolean reversed, Color fgColor, Color bkColor) {
		// Instances are cached by all six attribute values, compared with equals().
		Object hc = Arrays.asList(new Object[] {Boolean.valueOf(bold), Boolean.valueOf(underscored),
				Boolean.valueOf(blinked), Boolean.valueOf(reversed), fgColor, bkColor});
		if (instances.containsKey(hc)) {
			// Instances are immutable, so one cached object can be shared by every cell that uses
			// these attributes.
			return (CellAttributes) instances.get(hc);
		}
		CellAttributes attributes = new CellAttributes(bold, underscored, blinked, reversed, fgColor, bkColor);
		// The static HashMap has no lock and no eviction; it grows with each distinct combination.
		instances.put(hc, attributes);
		return attributes;
	}

	/**
	 * Returns default CellAttributes instance.
	 * All attributes are false, symbol color is white and background is black.
	 * @return default CellAttributes instance.
	 */
	public static CellAttributes getInstance() {
		// White on black; equal Color values give an equal key, so this returns the cached
		// default after the first call.
		return getInstance(
				false,
				false,
				false,
				false,
				new Color(255, 255, 255),
				new Color(0, 0, 0)
		);
	}

	/**
	 * Private constructor.
	 */
	private CellAttributes(boolean bold, boolean underscored, boolean blinked, boolean reversed, Color fgColor, Color bkColor) {
		// This check is reached only for new entries; a null color is never cached.
		if (fgColor == null || bkColor == null) {
			throw new NullPointerException("CellAttributes.constructor(): null passed");
		}
		this.bold = bold;
		this.underscored = underscored;
		this.blinked = blinked;
		this.reversed = reversed;
		this.fgColor = fgColor;
		this.bkColor = bkColor;
	}

	/**
	 * Returns true if current cell has 'Bold' attribute.
	 * @return  true if current cell has 'Bold' attribute.
	 */
	public boolean isBold() {
		return bold;
	}

	/**
	 * Returns true if the cell is underscored.
	 * @return true if the cell is underscored.
	 */
	public boolean isUnderscored() {
		return underscored;
	}

	/**
	 * Returns true id the cell is blinked.
	 * @return true id the cell is blinked.
	 */
	public boolean isBlinked() {
		return blinked;
	}

	/**
	 * Returns true if the cell is reversed.
	 * @return true if the cell is reversed.
	 */
	public boolean isReversed() {
		return reversed;
	}

	/**
	 * Returns foreground color.
	 * @return foreground color.
	 */
	public Color getFgColor() {
		return fgColor;
	}

	/**
	 * Returns background color.
	 * @return background color.
	 */
	public Color getBkColor() {
		return bkColor;
	}
}
