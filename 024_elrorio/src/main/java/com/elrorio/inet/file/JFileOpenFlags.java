package com.elrorio.inet.file;

public class JFileOpenFlags {

	protected boolean createNew;
	protected boolean createTruncate;
	protected boolean openExisting;
	protected boolean openOrCreate;
	protected boolean truncateExisting;

	protected boolean append;
	protected boolean appendAtomic;
	 
	protected boolean text;

	protected boolean readLock;
	protected boolean writeLock;
	protected boolean deleteLock;

    private static final String[] strings = {decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

	public boolean createNew(){
		return createNew;
	}
	
	public void setCreateNew(boolean createNew){
		this.createNew = createNew;
	}
	
	public boolean createTruncate(){
		return createTruncate;
	}
	
	public void setCreateTruncate(boolean createTruncate){
		this.createTruncate = createTruncate;
	}
	
	public boolean openExisting(){
		return openExisting;
	}
	
	public void setOpenExisting(boolean openExisting){
		this.openExisting = openExisting;
	}
	
	public boolean openOrCreate(){
		return openOrCreate;
	}
	
	public void setOpenOrCreate(boolean openOrCreate){
		this.openOrCreate = openOrCreate;
	}
	
	public boolean truncateExisting(){
		return truncateExisting;
	}
	
	public void setTruncateExisting(boolean truncateExisting){
		this.truncateExisting = truncateExisting;
	}
	
	public boolean append(){
		return append;
	}
	
	public void setAppend(boolean append){
		this.append = append;
	}
	
	public boolean appendAtomic(){
		return appendAtomic;
	}
	
	public void setAppendAtomic(boolean appendAtomic){
		this.appendAtomic = appendAtomic;
	}
	
	public boolean text(){
		return text;
	}
	
	public void setText(boolean text){
		this.text = text;
	}
	
	public boolean readLock(){
		return readLock;
	}
	
	public void setReadLock(boolean readLock){
		this.readLock = readLock;
	}
	
	public boolean writeLock(){
		return writeLock;
	}
	
	public void setWriteLock(boolean writeLock){
		this.writeLock = writeLock;
	}
	
	public boolean deleteLock(){
		return deleteLock;
	}
	
	public void setDeleteLock(boolean deleteLock){
		this.deleteLock = deleteLock;
	}
	
	@Override
	public String toString(){
		return strings[9] +
				createNew +
				strings[4] +
				createTruncate +
				strings[1] +
				openExisting +
				strings[5] +
				openOrCreate +
				strings[7] +
				truncateExisting +
				strings[8] +
				append +
				strings[3] +
				appendAtomic +
				strings[0] +
				text +
				strings[10] +
				readLock +
				strings[2] +
				writeLock +
				strings[6] +
				deleteLock +
				'}';
	}

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 88);
        }

        return chars;
    }

    /**
     * Decodes an array of xored chars into a string
     * @param xoredChars a char array that represents a string
     * @return a string that is a decoded representation of the xored characters
     */
    private static String decodeStrings(char[] xoredChars) {
        for (int i = 0, N = xoredChars.length; i < N; i++) {
            int xor;
            switch (i % 5) {
                case 0:  xor = 111; break;
                case 1:  xor = 87; break;
                case 2:  xor = 109; break;
                case 3:  xor = 53; break;
                default: xor = 88;
            }
            xoredChars[i] = (char) (xoredChars[i] ^ xor);
        }
        return new String(xoredChars).intern();
    }
}
