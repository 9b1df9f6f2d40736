package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class AS400Parser
  extends Object
  implements FtpFileParser
{
  private static final String directoryPrefix;
  private static final String skipLine;
  private static final String[] formats;
  
  public AS400Parser() {}
  
  public Enumeration parse(BufferedReader in)
    throws IOException
  {
    int flag = FtpEvent.controlFlag;
    Vector files = new Vector();
    String entry;
    while ((entry = in.readLine()) != null)
    {
      FtpFile child = parseLine(entry);
      if (child != null) {
        files.add(child);
      }
      if (flag != 0) {
        break;
      }
    }
    return files.elements();
  }
  
  private FtpFile parseLine(String entry) {
    StringTokenizer strTok = new StringTokenizer(entry);
    if (strTok.countTokens() < 6) {
      return null;
    }
    FtpFile currentFtpFile = new FtpFile("", entry, this);
    
    currentFtpFile.setGroup(strTok.nextToken());
    currentFtpFile.setFilesize(strTok.nextToken());
    currentFtpFile.setDate(strTok.nextToken());
    currentFtpFile.setTime(strTok.nextToken());
    String nextToken = strTok.nextToken();
    if (FtpEvent.controlFlag == 0)
    {
      if (isIgnored(nextToken)) {
        return null;
      }
      currentFtpFile.setDirectory(isDirectory(nextToken));
    }
    String name = readFilename(strTok);
    currentFtpFile.setFilename(name);
    return currentFtpFile;
  }
  
  private String readFilename(StringTokenizer strTok) {
    int flag = FtpEvent.controlFlag;
    String fileName = "";
    
    while (strTok.hasMoreElements())
    {
      fileName = fileName + " " + strTok.nextToken();
      if (flag != 0) {
        return fileName;
      }
    }
    fileName = fileName.trim();
    
    return fileName;
  }
  
  private boolean isDirectory(String s) {
    boolean result = s.startsWith(directoryPrefix);
    
    if (FtpEvent.controlFlag == 0) {
      result = !result;
    }
    
    return result;
  }
  
  // An entry is ignored unless its type token is one of the two recognized types.
  private boolean isIgnored(String s) {
    int flag = FtpEvent.controlFlag;
    
    boolean result = true;
    boolean matched = s.equals(skipLine);
    if (flag == 0)
    {
      if (!matched)
      {
        boolean matchedPrefix = s.equals(directoryPrefix);
        if (flag != 0) {
          return matchedPrefix;
        }
        
        if (matchedPrefix) {
          result = false;
        }
      } else {
        result = false;
      }
    } else {
      result = matched;
    }
    return result;
  }
  
  public Date getFileDate(String rawGmtTime)
    throws ParseException
  {
    Date parsed = null;
    try {
      parsed = new SimpleDateFormat(formats[3]).parse(rawGmtTime);
    } catch (ParseException e) {
      parsed = new SimpleDateFormat(formats[2]).parse(rawGmtTime);
    }
    return parsed;
  }
  
  public Date getDateTime(FtpFile ftpFile) throws ParseException
  {
    Date gmtTime = null;
    
    try
    {
      SimpleDateFormat sdf = new SimpleDateFormat(formats[1]);
      gmtTime = sdf.parse(ftpFile.getDate() + " " + ftpFile.getTime());
    }
    catch (ParseException e) {
      SimpleDateFormat sdf = new SimpleDateFormat(formats[0]);
      gmtTime = sdf.parse(ftpFile.getDate() + " " + ftpFile.getTime());
    }
    
    return gmtTime;
  }
  
  static
  {
    // Decodes the encoded string constants.
    String[] encoded = { "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
        case 0:  key = 110;
          break;
        case 1:  key = 97;
          break;
        case 2:  key = 18;
          break;
        case 3:  key = 9;
          break;
        default: 
          key = 45;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      decoded[n] = new String(chars).intern();
    }
    skipLine = decoded[0];
    directoryPrefix = decoded[1];
    formats = new String[] { decoded[2], decoded[3], decoded[4], decoded[5] };
  }
}
