package com.elrorio.inet.file;

/**
 * <p>JFileOpenFlags is a flags for opening a file object. Each flag is optional.</p>
 */

public class JFileOpenFlags {
	/**
	 * Creates a new file, only if it does not already exist.
	 */
	protected boolean createNew;

	/**
	 * Creates a new file. If a file exists, it is overwritten.
	 */
	protected boolean createTruncate;

	/**
	 * Open the file if it exists.
	 */
	protected boolean openExisting;

	/**
	 * Open the file if it exists, or create a new file.
	 */
	protected boolean openOrCreate;

	/**
	 * Truncate the file if it exists.
	 */
	protected boolean truncateExisting;

	/**
	 * Open the file and place the offset at the end of the file.
	 */
	protected boolean append;

	/**
	 * Open a file and the server atomically positions the file pointer at the end of the file.
	 */
	protected boolean appendAtomic;

	/**
	 * Treat the file as text instead of the default binary format.
	 */
	protected boolean text;

	/**
	 * Open the file with a read lock.
	 */
	protected boolean readLock;

	/**
	 * Open the file with a write lock.
	 */
	protected boolean writeLock;

	/**
	 * Open the file with a delete lock.
	 */
	protected boolean deleteLock;

	/**
	 * Creates a JFileOpenFlags instance which has no flags set.
	 */
	public JFileOpenFlags() {
	}

	/**
	 * Returns if the file should be created only if it does not already exist.
	 *
	 * @return True if flag is set.
	 */
	public boolean createNew() {
		return createNew;
	}

	/**
	 * Set create only if the file does not already exist.
	 *
	 * @param createNew True to set the flag.
	 */
	public void setCreateNew(boolean createNew) {
		this.createNew = createNew;
	}

	/**
	 * Returns if the file should be created only if it does not already exist and truncated to 0 length otherwise.
	 *
	 * @return True if flag is set.
	 */
	public boolean createTruncate() {
		return createTruncate;
	}

	/**
	 * Sets creates file only if it does not already exist, or truncate to 0 length and open if it does.
	 *
	 * @param createTruncate True to set the flag.
	 */
	public void setCreateTruncate(boolean createTruncate) {
		this.createTruncate = createTruncate;
	}

	/**
	 * Returns if the file should be opened only if it already exists.
	 *
	 * @return True if flag is set.
	 */
	public boolean openExisting() {
		return openExisting;
	}

	/**
	 * Sets opens the file only if it already exists.
	 *
	 * @param openExisting True to set the flag.
	 */
	public void setOpenExisting(boolean openExisting) {
		this.openExisting = openExisting;
	}

	/**
	 * Returns if the file should be opened if it exists, or created if it does not.
	 *
	 * @return True if the flag is set.
	 */
	public boolean openOrCreate() {
		return openOrCreate;
	}

	/**
	 * Sets the file should be opened if it exists, or created if it does not.
	 *
	 * @param openOrCreate True to set the flag.
	 */
	public void setOpenOrCreate(boolean openOrCreate) {
		this.openOrCreate = openOrCreate;
	}

	/**
	 * Returns if the file should be opened and truncated.
	 *
	 * @return True if the flag is set.
	 */
	public boolean truncateExisting() {
		return truncateExisting;
	}

	/**
	 * Sets the file should be opened and truncated.
	 *
	 * @param truncateExisting True to set the flag.
	 */
	public void setTruncateExisting(boolean truncateExisting) {
		this.truncateExisting = truncateExisting;
	}

	/**
	 * Returns if the file should be opened and position the file pointer at the end of the file.
	 *
	 * @return True if the flag is set.
	 **/
	public boolean append() {
		return append;
	}

	/**
	 * Sets the file should be opened and position the file pointer at the end of the file.
	 *
	 * @param append True to set the flag.
	 */
	public void setAppend(boolean append) {
		this.append = append;
	}

	/**
	 * Returns if the file should be opened and the server atomically position the file pointer at the end of the file.
	 *
	 * @return True if the flag is set.
	 */
	public boolean appendAtomic() {
		return appendAtomic;
	}

	/**
	 * Sets the file should be opened and the server atomically position the file pointer at the end of the file.
	 *
	 * @param appendAtomic True to set the flag.
	 */
	public void setAppendAtomic(boolean appendAtomic) {
		this.appendAtomic = appendAtomic;
	}

	/**
	 * Returns if the file should be opened in text mode.
	 *
	 * @return True if the flag is set.
	 **/
	public boolean text() {
		return text;
	}

	/**
	 * Sets the file should be opened in text mode.
	 *
	 * @param text True to set the flag.
	 */
	public void setText(boolean text) {
		this.text = text;
	}

	/**
	 * Returns if a read lock should be acquired on the file.
	 *
	 * @return True if the flag is set.
	 */
	public boolean readLock() {
		return readLock;
	}

	/**
	 * Sets a read lock should be acquired on the file.
	 *
	 * @param readLock True to set the flag.
	 */
	public void setReadLock(boolean readLock) {
		this.readLock = readLock;
	}

	/**
	 * Returns if a write lock should be acquired on the file.
	 *
	 * @return True if the flag is set.
	 **/
	public boolean writeLock() {
		return writeLock;
	}

	/**
	 * Sets a write lock should be acquired on the file.
	 *
	 * @param writeLock True to set the flag.
	 */
	public void setWriteLock(boolean writeLock) {
		this.writeLock = writeLock;
	}

	/**
	 * Returns if a delete lock should be acquired on the file.
	 *
	 * @return True if the flag is set.
	 */
	public boolean deleteLock() {
		return deleteLock;
	}

	/**
	 * Sets a delete lock should be acquired on the file.
	 *
	 * @param deleteLock True to set the flag.
	 */
	public void setDeleteLock(boolean deleteLock) {
		this.deleteLock = deleteLock;
	}

	/**
	 * This override returns a String summary of the current state of the JFileOpenFlags instance.
	 *
	 * @return A string summary of the current state of the JFileOpenFlags instance.
	 */
	public String toString() {
		return strings[0] + createNew + strings[2] + createTruncate + strings[3] + openExisting + strings[6] + openOrCreate + strings[9]
				+ truncateExisting + strings[8] + append + strings[5] + appendAtomic + strings[10] + text + strings[7] + readLock + strings[4]
				+ writeLock + strings[1] + deleteLock + '}';
	}

	/**
	 * Labels used by toString, decoded at class load.
	 */
	private static final String[] strings;

	static {
		String[] encoded = {
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				""
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	/**
	 * XORs each character with a repeating five-value key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
