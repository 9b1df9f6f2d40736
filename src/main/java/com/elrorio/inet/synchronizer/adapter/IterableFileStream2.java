/*
 * Adapts an already built Iterable of files to DirectoryStream: iteration delegates to it, and
 * close has nothing to release.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class IterableFileStream2
  implements DirectoryStream<File>
{
  
  IterableFileStream2(CloudStorageFile outer, Iterable files)
  {
    this.outer = outer;this.files = files;
  }
  
  final Iterable files;
  final CloudStorageFile outer;
  
  public Iterator<File> iterator() {
    return this.files.iterator();
  }
  
  public void close()
  {
  }
}
