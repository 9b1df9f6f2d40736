package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.VisitableTarget;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.Collection;

/**
 * This class defines engine to interact with persistent storage
 * containing file index.
 *
 */
public interface SearchingEngine {

    /**
     * Sets indexing for given collection of files.
     * Sets logical relation between key and passed files.
     *
     * @param indexKey      key to make relation
     * @param indexingFiles files to make relation
     * @throws EngineException      if engine cannot complete the operation.
     */
    void index(IndexKey indexKey, Collection<VirtualFile> indexingFiles) throws EngineException;

    /**
     * Adds file or group of files to an existing relation between key and files.
     *
     * @param indexKey      key to make relation
     * @param indexingFiles files to make relation
     * @throws EngineException      if engine cannot complete the operation.
     */
    void add(IndexKey indexKey, Collection<VirtualFile> indexingFiles) throws EngineException;

    /**
     * Deletes selected file for some key.
     *
     * @param indexKey      key to make relation
     * @param indexingFiles file to remove from relation
     * @throws EngineException      if engine cannot complete the operation.
     */
    void delete(IndexKey indexKey, VirtualFile indexingFiles) throws EngineException;

    /**
     * Removes relative key.
     *
     * @param indexKey key to remove
     * @throws EngineException      if engine cannot complete the operation.
     */
    void delete(IndexKey indexKey) throws EngineException;

    /**
     * Gets collection of files, selected by file attributes relative to given key.
     *
     * @param indexKey key to check index with
     * @param target file attribute to compare with
     * @return list of paths to files, relative to given key and attribute
     * @throws EngineException      if engine cannot complete the operation.
     */
    Collection<String> search(IndexKey indexKey, VisitableTarget target) throws EngineException;

    static class EngineException extends Exception {
        public EngineException(String ms) {
            super(ms);
        }

        public EngineException(Throwable t) {
            super(t);
        }
    }

}
