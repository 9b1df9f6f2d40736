package com.elrorio.inet.cookie;

/**
 * Event describing a single listed entry.
 */
public class FileEntryEvent extends Node {

    private final String name;
    private final String target;
    private final String owner;
    private final long size;
    private final long modified;

    /**
     * Creates an event with the given parameters.
     *
     * @param source the source of this event.
     * @param name the name of the entry.
     * @param target the target of the entry.
     * @param owner name of owner of this entry.
     * @param size size of entry.
     * @param modified when modified.
     */
    public FileEntryEvent(Object source, String name, String target, String owner, long size, long modified) {
        super(source);
        this.name = name;
        this.target = target;
        this.owner = owner;
        this.size = size;
        this.modified = modified;
    }

    /**
     * Returns the name of an entry.
     *
     * @return name of entry.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the target of an entry.
     *
     * @return target of an entry.
     */
    public String getTarget() {
        return target;
    }

    /**
     * Returns the owner of an entry.
     *
     * @return owner of an entry.
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Returns the size of an entry.
     *
     * @return size of an entry.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns when entry was modified.
     *
     * @return when entry was modified.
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

    private final static String[] labels = { "".intern(), "".intern(), "".intern(), "".intern() };

    /**
     * Returns string representation of this event object.
     *
     * @return string representation of this event object.
     */
    @Override
    public String toString() {
        return labels[1] + name +
                labels[3] + size +
                labels[2] + modified + labels[0] + target;
    }

}
