package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class IterableDirectoryStream implements DirectoryStream<File> {

  final CompositeFile owner;
  final Iterable files;

  IterableDirectoryStream(CompositeFile owner, Iterable files) {
    this.owner = owner;
    this.files = files;
  }

  @Override
  public Iterator<File> iterator() {
    return files.iterator();
  }

  @Override
  public void close() {
  }
}
