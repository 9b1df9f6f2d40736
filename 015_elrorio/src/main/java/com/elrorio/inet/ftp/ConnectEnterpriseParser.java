package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class ConnectEnterpriseParser
  extends Object
  implements FtpFileParser
{
  private static final String[] formats;
  
  public ConnectEnterpriseParser() {}
  
  public Enumeration parse(BufferedReader in)
    throws IOException
  {
    int flag = FtpEvent.controlFlag;
    Vector files = new Vector();
    String line = "";
    while ((line = in.readLine()) != null)
    {
      FtpFile file = parseLine(line);
      if (file != null) {
        files.add(file);
      }
      if (flag != 0) {
        break;
      }
    }
    return files.elements();
  }
  
  public Date getDateTime(FtpFile file, TimeZone timeZone, Locale l)
    throws ParseException
  {
    int flag = FtpEvent.controlFlag;
    
    SimpleDateFormat sdf = null;
    Date date = null;
    
    try
    {
      if (l != null) {
        sdf = new SimpleDateFormat(formats[0], l);
      } else {
        sdf = new SimpleDateFormat(formats[0], Locale.US);
      }
      
      if (timeZone != null) {
        sdf.setTimeZone(timeZone);
      }
      date = sdf.parse(file.getDate() + " " + file.getTime());
      
      Calendar cal = new GregorianCalendar();
      int yearToDisplay = cal.get(1);
      cal.setTime(date);
      cal.set(1, yearToDisplay);
      date = cal.getTime();
    } catch (ParseException e) {
      if (flag == 0)
      {
        if (l != null)
        {
          date = new SimpleDateFormat(formats[1], l).parse(file.getDate() + " " + file.getTime());
          
          if (flag == 0) {
            return date;
          }
        }
        sdf = new SimpleDateFormat(formats[1], Locale.US);
      }
      
      date = sdf.parse(file.getDate() + " " + file.getTime());
    }
    
    return date;
  }
  
  public Date getDateTime(FtpFile file) throws ParseException
  {
    return getDateTime(file, null, null);
  }
  
  private FtpFile parseLine(String line) {
    int flag = FtpEvent.controlFlag;
    StringTokenizer strTok = new StringTokenizer(line);
    if (strTok.countTokens() < 7) {
      return null;
    }
    FtpFile currentFtpFile = new FtpFile("", line, this);
    currentFtpFile.setPermission(strTok.nextToken());
    
    strTok.nextToken();
    currentFtpFile.setOwner(strTok.nextToken());
    currentFtpFile.setGroup(strTok.nextToken());
    currentFtpFile.setFilesize(strTok.nextToken());
    currentFtpFile.setDate(strTok.nextToken() + " " + strTok.nextToken());
    String timeOrYear = strTok.nextToken();
    
    if (flag == 0)
    {
      if (timeOrYear.indexOf("") == -1) {
        currentFtpFile.setTime(formats[2]);
      } else {
        currentFtpFile.setTime(timeOrYear);
      }
    }
    if (flag != 0) {
      currentFtpFile.setTime(timeOrYear);
    }
    StringBuffer fileName = new StringBuffer();
    while (strTok.hasMoreTokens())
    {
      fileName.append(strTok.nextToken());
      if (!strTok.hasMoreTokens()) {
        break;
      }
      fileName.append(" ");
      if (flag != 0) {
        return currentFtpFile;
      }
    }
    currentFtpFile.setFilename(fileName.toString());
    return currentFtpFile;
  }
  
  public Date getFileDate(String rawGmtTime)
    throws ParseException
  {
    Date parsed = null;
    try
    {
      SimpleDateFormat sdf = new SimpleDateFormat(formats[3], Locale.US);
      parsed = sdf.parse(rawGmtTime);
      
      Calendar now = Calendar.getInstance();
      Calendar cal = Calendar.getInstance();
      cal.setTime(parsed);
      cal.set(1, now.get(1));
      parsed = cal.getTime();
    }
    catch (ParseException localParseException) {}
    
    return parsed;
  }
  
  static
  {
    // Decodes the encoded string constants.
    String[] encoded = { "", "", "", "" };
    String[] dst = new String[4];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
        case 0:  key = 32;
          break;
        case 1:  key = 68;
          break;
        case 2:  key = 103;
          break;
        case 3:  key = 28;
          break;
        default: 
          key = 122;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      dst[n] = new String(chars).intern();
    }
    formats = dst;
  }
}
