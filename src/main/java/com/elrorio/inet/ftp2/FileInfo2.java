package com.elrorio.inet.ftp2;

/**
 * Used for collecting the information about the specific file.
 */
public class FileInfo2 extends Element {

    private String name;
    private String path;
    private long size;
    private long modified;
    private static final String[] strings = new String[]{xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))};

    public FileInfo2(Object source, String name, String path, long size, long modified){
        super(source);
        this.name = name;
        this.path = path;
        this.size = size;
        this.modified =  modified;
    }

    /**
     * Returns the file name (without the path)
     * @return the file name
     */
    public String getName(){
        return name;
    }

    /**
     * Returns the file size
     * @return the file size
     */
    public long getSize(){
        return size;
    }

    /**
     * Returns the file last modified time
     * @return the file last modified time
     */
    public long getModified(){
        return modified;
    }

    /**
     * Returns full path to the file.
     * @return full path to the file
     */
    public String getPath(){
        return path;
    }

    @Override
    public void accept(EventVisitor visitor){
        if(visitor != null){
            visitor.visit(this);
        }
    }

    @Override
    public String toString(){
        return strings[1]+name+strings[3] + size + strings[2] + modified + strings[0] + path;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 47;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch(i%5){
                case 0 -> 38;
                case 1 -> 63;
                case 2 -> 78;
                case 3 -> 18;
                default -> 47;
            };
        }
        return new String(chars).intern();
    }
}
