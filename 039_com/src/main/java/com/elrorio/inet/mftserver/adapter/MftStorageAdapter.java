package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  Storage operations on entries grouped by index key.
 */
public interface MftStorageAdapter {

    /**
     * Copy entries of a folder.
     * @param index Index key for the entries.
     * @param folder VirtualFile with elements to be added.
     * @param failures Files that failed to process.
     * @throws ParameterizedException Unable to process request.
     */
    void copyFiles(IndexKey index, VirtualFile folder, Set<String> failures) throws ParameterizedException;

    /**
     * Move entries of a folder.
     * @param destination Index key for the entries.
     * @param source Source folder containing elements to be moved.
     * @param failures Files that failed to process.
     * @throws ParameterizedException Unable to process files.
     */
    void moveFiles(IndexKey destination, VirtualFile source, Set<String> failures) throws ParameterizedException;

    /**
     * Remove an entry.
     * @param index Index of entry to be removed.
     * @param name Name of entry to be removed.
     * @throws ParameterizedException Unable to process request.
     */
    void removeEntry(IndexKey index, String name) throws ParameterizedException;

    /**
     * Clear all entries that belong to this key.
     * @param index Index key of the entries.
     * @throws ParameterizedException Unable to process request.
     */
    void clear(IndexKey index) throws ParameterizedException;

    /**
     * Search for items with provided index and query.
     * @param index Index used for item.
     * @param query Criteria for lookup.
     * @return List of names matching the query.
     * @throws ParameterizedException Unable to process request.
     */
    List<String> search(IndexKey index, Query query) throws ParameterizedException;

    /**
     * @param index Key for which names should be returned.
     * @return Names associated with key.
     * @throws ParameterizedException Unable to process request.
     */
    List<String> listNames(IndexKey index) throws ParameterizedException;

    /**
     * @param key Key for which names should be returned.
     * @param name Name to look up.
     * @return Matching names.
     * @throws ParameterizedException Unable to process request.
     */
    Set<String> findNames(IndexKey key, String name) throws ParameterizedException;

    /**
     * Map names to counts.
     * @param destination Key for which names should be returned.
     * @return Names with counts.
     * @throws ParameterizedException Unable to process request.
     */
    Map<String, Integer> countNames(IndexKey destination) throws ParameterizedException;

    /**
     * Determine if an entry exists.
     * @param destination Index key.
     * @param id File to look up.
     * @return True if an entry exists, otherwise false.
     * @throws ParameterizedException Unable to process request.
     */
    boolean exists(IndexKey destination, VirtualFile id) throws ParameterizedException;

    /**
     * Rename entries.
     * @param index Index of entries to be renamed.
     * @param source Source name.
     * @param destination Destination name.
     * @return True if at least one entry has been renamed. Otherwise false.
     * @throws ParameterizedException Unable to complete rename.
     */
    boolean rename(IndexKey index, String source, String destination) throws ParameterizedException;

    /**
     * Reset the adapter.
     */
    void reset();
}
