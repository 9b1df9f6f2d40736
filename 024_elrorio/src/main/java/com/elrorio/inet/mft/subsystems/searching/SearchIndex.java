package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.Query;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface SearchIndex {

    void indexAll(SearchElement element, Collection<VirtualFile> files) throws IndexException;
    void indexWithTerms(SearchElement element, VirtualFile file, Set<String> terms) throws IndexException;
    void removeAll(SearchElement element, Collection<VirtualFile> files) throws IndexException;
    void index(SearchElement element, VirtualFile file) throws IndexException;
    void clear(SearchElement element) throws IndexException;
    Collection<String> search(SearchElement element, Query query) throws IndexException;
    String[] getTerms(SearchElement element, VirtualFile file) throws IndexException;
    Map<String, Integer> getTermCounts(SearchElement element) throws IndexException;

}
