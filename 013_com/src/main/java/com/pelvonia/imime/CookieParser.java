/*
 * Parses cookie header fields of a part into name/value pairs and writes them back out. parse
 * reads every raw occurrence of the named field and runs each through Tokenizer and the
 * parseParameter state machine. The path, domain and expires attributes are kept in their own
 * fields, and all other pairs go into a list. Results build up on the same object across calls,
 * and unparse writes the pairs first, then path, domain and expires.
 */
package com.pelvonia.imime;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CookieParser extends ParameterFieldParser
{
  // parser states
  private static final short S_BEGIN     = 1;
  private static final short S_SEMICOLON = 2;
  private static final short S_NAME      = 3;
  private static final short S_EQUAL     = 4;
  private static final short S_VALUE     = 5;
  private static final short S_END       = 6;

  /**
   * Holds Pair objects in the order they were parsed, keyed by name. path, domain and expires
   * never land here, so the index accessors below see only ordinary pairs.
   */
  private ArrayList _listParameter; // of Pair
  /**
   * When several path attributes are parsed, only the longest one is kept.
   */
  private String    _path = null;
  private String    _domain = null;
  private Date      _expires = null;
  
  public CookieParser()
  {
    _listParameter = new ArrayList();
  }
  
  public String getParameter(String strName)
  {
    return getParameter(strName, null);
  }
  
  /**
   * Scans for the first pair whose name matches ignoring case and returns "" when there is none.
   * Only pbExist tells an absent name from an empty value, so for [("SID","a")] a lookup of "sid"
   * gives "a".
   */
  public String getParameter(String strName, BooleanHolder pbExist)
  {
    int it;
    for (it = 0; it != _listParameter.size(); it ++)
    {
      if (((String)((Pair)_listParameter.get(it)).first).compareToIgnoreCase(strName) == 0) break;
    }
    
    if (pbExist != null) pbExist.b = (it != _listParameter.size());
    return (it != _listParameter.size()) ? (String)((Pair)_listParameter.get(it)).second : "";
  }
  
  /**
   * encodeString and decodeString return the text as it is; every name and value passes through
   * one of them in parseParameter and unparseParameter.
   */
  protected String decodeString(String str)
  {
    return str;
  }
  
  protected String encodeString(String str)
  {
    return str;
  }
  
  /**
   * Replaces the value of the first name that matches ignoring case, and appends a new pair only
   * when none matches; parseParameter appends without this check.
   */
  public void setParameter(String strName, String strValue)
  {
    for (int i = 0, len = _listParameter.size(); i < len; ++ i)
    {
      Pair pair =(Pair)_listParameter.get(i);
      String name = (String)pair.first;
      if (name.equalsIgnoreCase(strName))
      {
        pair.second = strValue;
        return;
      }
    }
    _listParameter.add(new Pair(strName, strValue));
  }

  /**
   * Runs states BEGIN/SEMICOLON (expects a name atom), NAME (expects '='), EQUAL (expects a value
   * atom) and VALUE (expects ';' or end). Any other token returns false, and pairs already added
   * stay. "a=1; b=2" goes atom, =, atom, ;, atom, =, atom, end and returns true.
   */
  protected boolean parseParameter(Part part, Tokenizer t)
  {
    short state = S_BEGIN;

    ByteBuffer strToken = new ByteBuffer();

    String strName = null;
    String strValue;

    try{
    while (state != S_END)
    {
      short token = t.getToken(strToken);
      
      // After a value, only ';' or the end of input may follow.
      if (state == S_VALUE)
      {
        if (token == Tokenizer.T_END) state = S_END;
        else if (token == Tokenizer.T_SEMICOLON) state = S_SEMICOLON;
        else return false;
        
        continue;
      }
      
      switch (state)
      {
        case S_BEGIN:
        case S_SEMICOLON:
          {
            if (token != Tokenizer.T_ATOM) return false;

            strName = strToken.toString("UTF8");
            strName = decodeString(strName);

            state = S_NAME;
          }
          break;

        case S_NAME:
          if (token != Tokenizer.T_EQUAL) return false;
          else
          {
            state = S_EQUAL;
            // The expires value is read whole by getDate, because its spaces would split the atom
            // and its comma would give T_ERROR in getToken. The state then jumps straight to
            // VALUE. This name check is case-sensitive.
            if(strName.equals("expires"))
            {
            	_expires = t.getDate(strToken);
                if (_expires == null)
                  return false;
                state = S_VALUE;
            }
          }
          break;

        case S_EQUAL:
          {
            if (token != Tokenizer.T_ATOM) return false;
            else
            {
              strValue = strToken.toString("UTF-8");
              
              strValue = decodeString(strValue);
              
              if(strName.equals("path"))
              {
                // For "/a" followed by "/a/b", _path ends up as "/a/b".
                if(_path == null || _path.length() < strValue.length())
                  _path = strValue;
              }
              else if(strName.equals("domain"))
                _domain = strValue;
              else
            	  _listParameter.add(new Pair(strName, strValue));
            }

            state = S_VALUE;
          }
          break;

        case S_END:
          // must not be here
          return true;
      }
    }
    }catch(UnsupportedEncodingException e){ return false; }

    return true;
  }

  /**
   * Returns false and writes nothing when the list is empty, even if path, domain or expires are
   * set.
   */
  protected boolean unparseParameter(Part part, ByteBuffer strValue)
  {
    try{
      
    final String SPACEPAIR = "; ";
    final String NEWLINE   = ";\r\n\t";

    int cnt = _listParameter.size();
    
    if (cnt == 0) return false;
    
    // don't check validate
    Pair pair = (Pair)_listParameter.get(0);
    
    String name = (String)pair.first;
    String value = (String)pair.second;
    
    strValue.append(encodeString(name), "UTF8");
    strValue.append('=');
    strValue.append(encodeString(value), "UTF8");
    
    for (int it = 1; it != cnt; ++ it)
    {
      // Uses "; " when part option 32 is set; otherwise it uses ";\r\n\t", which folds each
      // attribute onto a continuation line.
      if (part.isOption((short) 32))
        strValue.append(SPACEPAIR, "UTF8");
      else
        strValue.append(NEWLINE, "UTF8");
      
      pair = (Pair)_listParameter.get(it);

      name = (String)pair.first;
      value = (String)pair.second;

      strValue.append(encodeString(name), "UTF8");
      strValue.append('=');
      strValue.append(encodeString(value), "UTF8");
    }
    // Empty or null path and domain are left out of the output.
    if(_path != null && _path.length() > 0)
    {
      if (part.isOption((short) 32))
        strValue.append(SPACEPAIR, "UTF8");
      else
        strValue.append(NEWLINE, "UTF8");
      strValue.append("path=", "UTF8");
      strValue.append(_path, "UTF8");
    }
    if(_domain != null && _domain.length() > 0)
    {
      if (part.isOption((short) 32))
        strValue.append(SPACEPAIR, "UTF8");
      else
        strValue.append(NEWLINE, "UTF8");
      strValue.append("domain=", "UTF8");
      strValue.append(_domain, "UTF8");
    }
    if(_expires != null)
    {
      if (part.isOption((short) 32))
        strValue.append(SPACEPAIR, "UTF8");
      else
        strValue.append(NEWLINE, "UTF8");
      // Uses the same pattern and zone as Tokenizer.getDate, so the text written here parses back.
      SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
      df.setTimeZone(TimeZone.getTimeZone("GMT"));
      strValue.append("expires=", "UTF8");
      strValue.append(df.format(_expires), "UTF8");
    }
    
    }catch(UnsupportedEncodingException e){}
    
    return true;
  }

  public String getPath()
  {
    return _path;
  }
  public void setPath(String path)
  {
    this._path = path;
  }

  public String getDomain()
  {
    return _domain;
  }
  public void setDomain(String domain)
  {
    this._domain = domain;
  }

  public Date getExpires()
  {
    return _expires;
  }
  public void setExpires(Date expires)
  {
    this._expires = expires;
  }
  
  /**
   * Resets bExist, then reads occurrence 0, 1, … until getRawField reports none. Each occurrence
   * gets a fresh Tokenizer, and ret is ANDed, so one bad field makes the result false while later
   * fields are still parsed.
   */
  public boolean parse(Part part, String strName, BooleanHolder bExist)
  {
    boolean ret = true;
    
    bExist.b = false;
    BooleanHolder bh = new BooleanHolder(false);

    for (int idx = 0; ; ++ idx)
    {
      ByteBuffer strValue = part.getRawField(strName, idx, bh);
      
      if (bh.b == false) break;
      
      bExist.b = true;

      Tokenizer t = new Tokenizer(strValue);
      
      ret &= parseParameter(part, t);
    }
    
    return ret;
  }
  
  public boolean unparse(Part part, ByteBuffer strValue)
  {
    return unparseParameter(part, strValue);
  }

  public int getParameterCount()
  {
    return _listParameter.size();
  }
  public String getParameterName(int index)
  {
    Pair pair = (Pair)_listParameter.get(index);
    
    return (String)pair.first;
  }
  public String getParameter(int index)
  {
    Pair pair = (Pair)_listParameter.get(index);
    
    return (String)pair.second;
  }
  
  public static boolean isSpace(char c)
  {
    return (c == ' ' || c == '\t');
  }
  
  /**
   * Copies the buffer and walks it with the cursor _it, which getToken and getDate share.
   */
  static private class Tokenizer
  {
    private ByteBuffer _str = null;
    private int         _it = 0;
    
    public Tokenizer(ByteBuffer str)
    {
      _str = new ByteBuffer(str);
    }
    public final static short T_ATOM      = 1;
    public final static short T_SEMICOLON = 2;
    public final static short T_COMMA     = 3;
    public final static short T_EQUAL     = 4;
    public final static short T_END       = 5;
    public final static short T_ERROR     = -1;

    /**
     * Skips spaces and tabs, then returns T_END at the end of input. A leading ';' or '=' is a
     * one-character token. Otherwise an atom runs until a space, ';', '=' or the end, and the stop
     * character is left for the next call. A comma anywhere gives T_ERROR. "a=1" yields atom "a",
     * T_EQUAL, atom "1".
     */
    public short getToken(ByteBuffer strToken)
    {
      strToken.setLength(0);

      while (_it != _str.length() && isSpace((char)_str.charAt(_it)))
      {
        ++ _it;
      }
      
      if (_it == _str.length()) return T_END;

      while (_it != _str.length())
      {
        char c;
        if (strToken.length() == 0)
        {
          c = (char)_str.charAt(_it);
          strToken.append(c);
          ++ _it;
          switch(c)
          {
          case ';': return T_SEMICOLON;
          case ',': return T_ERROR;
          case '=': return T_EQUAL;
          }
        }
        else
        {
          c = (char)_str.charAt(_it);
          if (isSpace(c)) return T_ATOM;
          switch(c)
          {
          case ';': return T_ATOM;
          case ',': return T_ERROR;
          case '=': return T_ATOM;

          default:
            ++ _it;
            strToken.append(c);
          }
        }
      }
      return T_ATOM; 
    }
    /**
     * Takes everything after leading spaces up to ';' or the end, leaving the ';' in place, and
     * parses it as a GMT date. It returns null when parsing fails.
     */
    public Date getDate(ByteBuffer strToken)
    {
      strToken.setLength(0);
      char c;
      while (_it != _str.length() && isSpace((char)_str.charAt(_it))) ++ _it;
      while(_it != _str.length())
      {
        c = (char)_str.charAt(_it);
        // leave the ';' for the next getToken call
        if(c == ';')
          break;
        ++_it;
        strToken.append(c);
      }
      try{
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.parse(strToken.toString("UTF8"));
      }catch(UnsupportedEncodingException e){ return null; }
        catch(ParseException e){ return null; }
    }
  }
}
