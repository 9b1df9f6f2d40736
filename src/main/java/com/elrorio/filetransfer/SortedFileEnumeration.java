package com.elrorio.filetransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to sort an enumeration using one of several pluggable sorting mechanisms,
 * all of which must extend SortOrderComparator
 *
 */
public class SortedFileEnumeration {

    private Enumeration entries;
    private boolean directoriesFirst = true;
    private SortOrderComparator comparator;

    /**
     * Creates a SortedFileEnumeration
     *
     * @param entries    An Enumeration of FileEntries.
     * @param comparator the sorting method to use
     */
    public SortedFileEnumeration(Enumeration entries, SortOrderComparator comparator) {
        this.entries = entries;
        this.comparator = comparator;
    }

    /**
     * Returns the current comparator
     */
    public SortOrderComparator getComparator() {
        return comparator;
    }

    /**
     * Sets the current comparator
     */
    public void setComparator(SortOrderComparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Sets whether to display all the directories first,
     * followed by the files; also sets the comparator's ascending order
     *
     * @param directoriesFirst true if directories are to be listed first; false if files are to be listed first
     */
    public void setDirectoriesFirst(boolean directoriesFirst) {
        this.directoriesFirst = directoriesFirst;
        comparator.setAscending(directoriesFirst);
    }

    /**
     * Checks if the directories are to be listed first
     */
    public boolean isDirectoriesFirst() {
        return directoriesFirst;
    }

    /**
     * Sets the enumeration to be sorted
     */
    public void setEntries(Enumeration entries) {
        this.entries = entries;
    }

    /**
     * Gets the enumeration to be sorted
     */
    public Enumeration getEntries() {
        return entries;
    }

    /**
     * Does the sorting and returns the sorted results.
     *
     * @return An Enumeration of the sorted FileEntries
     */
    public Enumeration sort() {
        List entries = toList(this.entries);
        List directories = filterEntries(entries, true, false);
        List symlinks = filterEntries(entries, false, true);
        List files = filterEntries(entries, false, false);
        Collections.sort(directories, comparator);
        Collections.sort(symlinks, comparator);
        Collections.sort(files, comparator);
        List sorted = new ArrayList();
        if (directoriesFirst) {
            sorted.addAll(directories);
            sorted.addAll(symlinks);
            sorted.addAll(files);
        } else {
            sorted.addAll(files);
            sorted.addAll(symlinks);
            sorted.addAll(directories);
        }
        this.entries = Collections.enumeration(sorted);
        return this.entries;
    }

    private List toList(Enumeration e) {
        List result = new ArrayList();
        while (e.hasMoreElements()) {
            result.add(e.nextElement());
        }
        return result;
    }

    private List filterEntries(List entries, boolean directory, boolean symlink) {
        List result = new ArrayList();
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            FileEntry entry = (FileEntry) iterator.next();
            if (entry.isDirectory() && directory) {
                result.add(entry);
            } else if (entry.isSymlink() && symlink) {
                result.add(entry);
            } else if (!entry.isDirectory() && !entry.isSymlink() && !directory && !symlink) {
                result.add(entry);
            }
        }

        return result;
    }
}
