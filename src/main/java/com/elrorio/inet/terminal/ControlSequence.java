package com.elrorio.inet.terminal;

import java.util.HashMap;

/**
 * ControlSequence.java
 * Title:        ControlSequence
 * Description:  Class represents the control sequece in a terminal stream.
 *               f.e. "\033A" or "\033[2;C".
 */
public class ControlSequence {
	/** Default opening char - 0x1B, which it the Escape character. */
	public static final char DEFAULT_OPENING_CHAR = 0x1B;
	// static factory
	private static final HashMap typeMap = new HashMap();
	// states
	private final StringBuffer value = new StringBuffer();
	/**
	 * A new sequence is not accepting chars; startNew() must be called before append().
	 */
	private boolean inProgress = false;
	/**
	 * Stays SimpleType until the second char picks a type in setType().
	 */
	private SequenceType currentType = SimpleType.getInstance();

	/**
	 * Adds the mapping to the sequence types.
	 * @param keyValue the key char value.
	 * @param type the associated sequence type.
	 * @return <code>true</code> if the mapping has been added successfully,
	 * <code>false</code> otherwise, f.e. if the mapping with the given key char value already exists.
	 */
	public static boolean addType(char keyValue, SequenceType type) {
		// Type mappings are static and shared by all ControlSequence instances.
		if (type == null) {
			throw new NullPointerException();
		}
		Character key = new Character(keyValue);
		// An existing mapping is kept; removeType() must come first to replace it.
		if (typeMap.containsKey(key)) {
			return false;
		}
		typeMap.put(key, type);
		return true;
	}

	/**
	 * Removes the mapping from the sequence types.
	 * @param keyValue the key char value.
	 * @return <code>true</code> if the mapping has been removed successfully,
	 * <code>false</code> otherwise.
	 */
	public static boolean removeType(char keyValue) {
		Character key = new Character(keyValue);
		if (!typeMap.containsKey(key)) {
			return false;
		}
		typeMap.remove(key);
		return true;
	}

	static {
		// create complex types
		addType('[', CSIType.getInstance());
		// Static initialisers run in textual order, so typeMap, declared above, already exists
		// here.
		addType('#', ICType.getInstance());
		addType('/', ICType.getInstance());
		addType('(', ICType.getInstance());
		addType(')', ICType.getInstance());
	}
	/**
	 * Creates new ControlSequence with specified opening char.
	 * @param openingCh opening char of the sequence.
	 */
	public ControlSequence(char openingCh) {
		// The opening char stays at index 0 for the object's lifetime; reset() keeps it.
		value.append(openingCh);
	}

	/**
	 * Creates new ControlSequence with DEFAULT_OPENING_CHAR.
	 */
	public ControlSequence() {
		this(DEFAULT_OPENING_CHAR);
	}

	/**
	 * Returns the canonical form of this sequence.
	 * For example, "\033[1;2a" and "\033[a" can be transformed to "\033[a"
	 * (as example; the details depend on the associated sequence type).
	 * @return canonical form of this sequence.
	 */
	public String getCanonicalForm() {
		// Throws IllegalStateException while the sequence is incomplete, as do toString() and
		// getParameters().
		ensureComplete();
		return currentType.getCanonicalForm(value);
	}

	/**
	 * Returns the string representation of this object.
	 * @return the string representation of this object.
	 */
	public String toString() {
		ensureComplete();
		return value.toString();
	}

	/**
	 * Returns the opening char of this control sequence.
	 * @return the opening char of this control sequence.
	 */
	public char getOpeningChar() {
		return value.charAt(0);
	}

	/**
	 * Returns <code>true</code> if this control sequence is complete,
	 * <code>false</code> otherwise.
	 * @return <code>true</code> if this control sequence is complete,
	 * <code>false</code> otherwise.
	 */
	public boolean isComplete() {
		// Completeness depends on the current type, so it can change once the second char is
		// added.
		return currentType.isComplete(value);
	}

	/**
	 * Returns <code>true</code> if this control sequence is in progress,
	 * <code>false</code> otherwise.
	 * Note: this method does not indicate that this sequence is complete or not.
	 * @return <code>true</code> if this control sequence is in progress,
	 * <code>false</code> otherwise.
	 */
	public boolean inProgress() {
		return inProgress;
	}

	/**
	 * Returns <code>true</code> if the passed char is the start char of
	 * this control sequence, <code>false</code> otherwise.
	 * @param ch the char to check.
	 * @return <code>true</code> if the passed char is the start char of
	 * this control sequence, <code>false</code> otherwise.
	 */
	public boolean isOpeningChar(char ch) {
		if (ch == value.charAt(0)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the parameters of the associated complex control sequence,
	 * if this sequence is simple and does not have parameters, the empty array
	 * is returned.
	 * @return the parameters of the associated complex control sequence,
	 * if this sequence is simple and does not have parameters, the empty array
	 * is returned.
	 */
	public int[] getParameters() {
		ensureComplete();
		return currentType.getParameters(value);
	}

	/**
	 * Appends the given char to this control sequence.
	 * @param ch char to append to this control sequence.
	 */
	public void append(char ch) {
		// Appending after the sequence has completed throws until startNew() is called.
		if (!inProgress) {
			throw new IllegalStateException("ControlSequence.append(): sequence is closed");
		}
		value.append(ch);
		// The type must be chosen before the completeness check, because each type decides
		// completeness its own way.
		if (canChooseType()) {
			setType();
		}
		if (isComplete()) {
			// Once complete, the sequence closes itself, and the next append() throws.
			inProgress = false;
		}
	}

	/**
	 * Clears the contents of this control sequence, but retains the opening char
	 * and leaveing this sequence in non-progress state.
	 */
	public void reset() {
		// Keeps index 0, the opening char, and removes everything after it.
		value.delete(1, value.length());
		inProgress = false;
		currentType = SimpleType.getInstance();
	}

	/**
	 * Clears the contents of this control sequence, but retains the opening char
	 * and leaveing this sequence in progress state.
	 */
	public void startNew() {
		reset();
		inProgress = true;
	}

	/**
	 * Returns <code>true</code> if the associated with this sequence complex control
	 * sequence type can be defined.
	 * @return <code>true</code> if the associated with this sequence complex control
	 * sequence type can be defined, <code>false</code> otherwise.
	 */
	private boolean canChooseType() {
		// Length 2 means the char after the opening char has just been added, and that char
		// decides the type.
		if (value.length() == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the SequenceType associated with this control sequence.
	 */
	private void setType() {
		Character key = new Character(value.charAt(1));
		if (typeMap.containsKey(key)) {
			this.currentType = (SequenceType) typeMap.get(key);
		} else {
			// Any second char with no mapping falls back to SimpleType.
			this.currentType = SimpleType.getInstance();
		}
	}

	/**
	 * Throws IllegalStateException if this control sequence is not complete.
	 */
	private void ensureComplete() {
		if (!isComplete()) {
			throw new IllegalStateException();
		}
	}
}
