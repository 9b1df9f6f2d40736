package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.ListingParser;
import com.elrorio.util.FileInfo2;

final class FtpStringConverter implements StringConverter
{
  @Override
  public String convert(FileInfo2 fi)
  {
    return ListingParser.format(FtpConnectionHandler.access$10300(fi));
  }
}
