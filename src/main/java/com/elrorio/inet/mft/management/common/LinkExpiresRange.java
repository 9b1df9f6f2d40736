package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

/**
 * Contains the values for setting the
 * <code>LinkExpiresRange</code>.
 *
 */
public class LinkExpiresRange {

	/**
	 * Constructs an empty <code>LinkExpiresRange</code> object.
	 */
	public LinkExpiresRange() {
	}


	/**
	 * Constructs a <code>LinkExpiresRange</code> object with the
	 * specified values.
	 * @param lower the <code>lowerBound</code> range value.
	 * @param upper the <code>upperBound</code> range value.
	 * @param step  the <code>step</code> value.
	 */
	public LinkExpiresRange(int lower, int upper, int step) {
		setLowerBound(lower);
		setUpperBound(upper);
		setStep(step);
	}


	/**
	 * Returns the <code>lowerBound</code> value.
	 * @return the <code>lowerBound</code> value.
	 */
	public int getLowerBound() {
		return lowerBound;
	}


	/**
	 * Sets the <code>lowerBound</code> value.
	 * @param lowerBound the new <code>lowerBound</code> value.
	 */
	public void setLowerBound(int lowerBound) {
		this.lowerBound = lowerBound;
	}


	/**
	 * Returns the <code>upperBound</code> value.
	 * @return the <code>upperBound</code> value
	 */
	public int getUpperBound() {
		return upperBound;
	}


	/**
	 * Sets the <code>upperBound</code> value.
	 * @param upperBound the new <code>upperBound</code> value.
	 */
	public void setUpperBound(int upperBound) {
		Assert.isTrue(lowerBound <= upperBound, boundsMessage);
		this.upperBound = upperBound;
	}


	/**
	 * Returns the <code>step</code> value.
	 * @return the <code>step</code> value.
	 */
	public int getStep() {
		return step;
	}


	/**
	 * Sets the <code>step</code> value.
	 * @param step the new <code>step</code> value.
	 */
	public void setStep(int step) {
		this.step = step;
	}


    // Flips the first character of a one-character string.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 68);
        return chars;
    }

    // Masks each character with a key that repeats every five positions.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len$ = chars.length; i < len$; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 94;
                    break;
                default:
                    mask = 68;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


	private int lowerBound;
	private int upperBound;
	private int step;

    private static final String boundsMessage = xorDecode(toXorChars(""));
}
