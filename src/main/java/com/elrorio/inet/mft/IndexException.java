package com.elrorio.inet.mft;

/** Exception carrying the index of an entry. */
public class IndexException extends AbstractServiceException {

    /** Entry index. */
    private final int index;

    /** Creates a new instance of IndexException.
     *
     * @param index The index of the entry. */
    public IndexException(int index) {
        this.index = index;
    }

    /** Retrieves the index of the entry.
     *
     * @return Index of the entry. */
    public int getIndex() {
        return index;
    }
}
