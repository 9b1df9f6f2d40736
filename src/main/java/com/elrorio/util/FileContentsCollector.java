package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.util.Collection;

public class FileContentsCollector extends UnaryFunction<Collection<File>, Collection<String>> {

    private final UnaryFunction<File, Collection<String>> mapper;

    public FileContentsCollector(UnaryFunction<File, Collection<String>> mapper) {
        this.mapper = mapper;
    }

    @Override
    public Collection<String> evaluate(Collection<File> files) {
        return IteratorFunctions.forEach(MappedIterator.of(files, mapper), CollectionCollector.createSet()).getCollection();
    }
}
