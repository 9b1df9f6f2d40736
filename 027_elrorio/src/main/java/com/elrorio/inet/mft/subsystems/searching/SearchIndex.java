package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface SearchIndex {

    void indexFiles(IndexLocation location, Collection<VirtualFile> virtualFiles) throws IndexException;

    void indexFileWithTerms(IndexLocation location, VirtualFile virtualFile, Set<String> terms) throws IndexException;

    void removeFiles(IndexLocation location, Collection<VirtualFile> virtualFiles) throws IndexException;

    void indexFile(IndexLocation location, VirtualFile virtualFile) throws IndexException;

    void clear(IndexLocation location) throws IndexException;

    Collection<String> search(IndexLocation location, Query query) throws IndexException;

    String[] getTerms(IndexLocation location, VirtualFile virtualFile) throws IndexException;

    Map<String, Integer> getCounts(IndexLocation location) throws IndexException;

}
