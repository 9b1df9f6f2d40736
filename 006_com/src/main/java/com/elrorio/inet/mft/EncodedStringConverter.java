package com.elrorio.inet.mft;

import com.elrorio.util.EntryEncoder;
import com.elrorio.util.FileEntry2;
import com.elrorio.util.FileInfo;

final class EncodedStringConverter implements StringConverter
{
  @Override
  public String convert(FileInfo fi)
  {
    return EntryEncoder.encode(FileEntry2.fromFileInfo(fi));
  }
}
