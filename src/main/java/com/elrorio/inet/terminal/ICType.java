package com.elrorio.inet.terminal;

/**
 * ICType.java
 * Title:        ICType
 * Description:  Class represents terminal control sequence with "#", "/", ")" or "(" introducer.
 */
public class ICType implements SequenceType {
	/**
	 * One shared instance serves all four introducers: '#', '/', '(' and ')'.
	 */
	private static final ICType instance = new ICType();

	/**
	 * Returns single instance.
	 * @return single instance.
	 */
	public static ICType getInstance() {
		return instance;
	}

	/**
	 * Ctor.
	 */
	private ICType() {
	}

	/**
	 * Returns true if the sequence is complete. For example, "\033[1A" sequence is complete,
	 * but "\033[1;2" sequence is not. The details of the sequence format depend on concrete implementation.
	 * @param value contents to check.
	 * @return true if the sequence is complete, false otherwise.
	 */
	public boolean isComplete(StringBuffer value) {
		// Exactly three chars: opening char, introducer and one final char, e.g. "\033(B".
		if (value.length() == 3) {
			return true;
		}
		return false;
	}

	/**
	 * Returns parameters in the current sequence.
	 * @param value contents to check.
	 * @return parameters in the current sequence.
	 */
	public int[] getParameters(StringBuffer value) {
		// These sequences carry no numeric parameters.
		return new int[0];
	}

	/**
	 * Returns canonical form of this sequence. For example, "\033[1;2a" and "\033[a"
	 * will transform to "\033[a" (this is just for example; the details depend on concrete implementation).
	 * @param value contents to check.
	 * @return canonical form of this sequence.
	 */
	public String getCanonicalForm(StringBuffer value) {
		// The whole sequence is the canonical form, because the final char carries the meaning.
		return value.toString();
	}
}
