package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Preconditions;

import java.util.Iterator;

public class PathSummaryIterator
  implements Iterator<File>
{
  private final Iterator<PathInfo> summaries;
  
  PathSummaryIterator(RemoteFile paramRemoteFile, Iterator paramIterator)
  {
    this.outer = paramRemoteFile;
    Preconditions.requireNonNull(paramIterator);
    this.summaries = paramIterator;
  }
  
  final RemoteFile outer;
  
  public boolean hasNext()
  {
    return this.summaries.hasNext();
  }
  
  public File next()
  {
    PathInfo localPathSummary = this.summaries.next();
    String str = PathUtils.join(this.outer.relPath, localPathSummary.name);
    File.Type localType;
    try
    {
      if (localPathSummary.directory()) {
        localType = File.Type.DIRECTORY;
      } else {
        localType = File.Type.REGULAR;
      }
    }
    catch (UnsupportedOperationException localUnsupportedOperationException)
    {
      throw localUnsupportedOperationException;
    }
    File.Attributes localAttributes = File.Attributes.attributesFor(localType, localPathSummary.lastModificationDate, localPathSummary.size);
    
    return new RemoteFile(this.outer.connection, this.outer.openCount, this.outer.rootPath, str, localAttributes, this.outer.logger);
  }
  
  public void remove()
  {
    throw new UnsupportedOperationException();
  }
}
