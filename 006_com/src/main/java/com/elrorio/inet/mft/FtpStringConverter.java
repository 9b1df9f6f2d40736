package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.ListingParser;
import com.elrorio.util.FileInfo;

final class FtpStringConverter implements StringConverter
{
  @Override
  public String convert(FileInfo fi)
  {
    return ListingParser.format(FtpConnectionHandler.access$10300(fi));
  }
}
