package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class ListFileStream
  implements DirectoryStream<File>
{
  ListFileStream(RemoteFile paramRemoteFile, List paramList)
  {
    this.outer = paramRemoteFile;this.entries = paramList;
  }
  
  final List entries;
  final RemoteFile outer;
  
  public Iterator<File> iterator()
  {
    return new PathSummaryIterator(this.outer, this.entries.iterator());
  }
  
  public void close()
    throws IOException
  {}
}
