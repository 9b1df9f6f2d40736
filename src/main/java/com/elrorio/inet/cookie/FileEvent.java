package com.elrorio.inet.cookie;

/**
 * Event describing a file or directory.
 */
public class FileEvent extends Node {

    /** Type that represents entry as file. */
    public static final int TYPE_FILE = 0;

    /** Type that represents entry as directory. */
    public static final int TYPE_DIRECTORY = 1;

    private long size;
    private long modified;
    private long offset;
    private String name;
    private String path;
    private int type;

    /**
     * Creates file event with given parameters.
     *
     * @param source the source of this event.
     *
     * @param name name of file
     *
     * @param type type of file. Either <code>TYPE_FILE</code> or
     * <code>TYPE_DIRECTORY</code>.
     *
     * @param size size of the file in bytes.
     *
     * @param modified when file was modified.
     *
     * @param path path to file
     */
    public FileEvent(Object source, String name, String path, int type, long size, long modified) {
        super(source);
        this.name = name;
        this.path = path;
        this.type = type;
        this.size = size;
        offset = 0;
        this.modified = modified;
    }

    /**
     * Creates file event with given parameters.
     *
     * @param source the source of this event.
     *
     * @param name name of file
     *
     * @param type type of file. Either <code>TYPE_FILE</code> or
     * <code>TYPE_DIRECTORY</code>.
     *
     * @param size size of the file in bytes.
     *
     * @param offset file offset.
     *
     * @param modified when file was modified.
     *
     * @param path path to file
     */
    public FileEvent(Object source, String name, String path, int type, long size, long offset, long modified) {
        super(source);
        this.name = name;
        this.path = path;
        this.type = type;
        this.size = size;
        this.offset = offset;
        this.modified = modified;
    }

    /**
     * Returns offset.
     *
     * @return offset.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Returns type of file. Either <code>TYPE_FILE</code> or
     * <code>TYPE_DIRECTORY</code>.
     *
     * @return type of file.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns name of file.
     *
     * @return name of file.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns path to file.
     *
     * @return path to file.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns size of file.
     *
     * @return size of file.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns when file was modified.
     *
     * @return when file was modified.
     */
    public long getModified() {
        return modified;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) {
            return;
        }
        visitor.accept(this);
    }
}
