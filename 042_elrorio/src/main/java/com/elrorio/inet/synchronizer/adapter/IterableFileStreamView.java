package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class IterableFileStreamView
  implements DirectoryStream<File>
{
  
  IterableFileStreamView(S3File paramS3File, Iterable paramIterable)
  {
    this.outer = paramS3File;this.files = paramIterable;
  }
  
  final Iterable files;
  final S3File outer;
  
  public Iterator<File> iterator() {
    return this.files.iterator();
  }
  
  public void close()
  {
  }
}
