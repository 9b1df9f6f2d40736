package com.elrorio.config;

import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A buffered character stream that tracks the line and column of every
 * character read.
 */

public class LineCharStream
{
  public static final boolean debug = false;
  public int bufpos = -1;
  int bufsize;
  int available;
  int tokenBegin;
  protected int[] bufline;
  protected int[] bufcolumn;

  protected int column = 0;
  protected int line = 1;

  protected boolean prevCharIsCR = false;
  protected boolean prevCharIsLF = false;

  protected Reader inputStream;

  protected char[] buffer;
  protected int maxNextCharInd = 0;
  protected int inBuf = 0;

  protected void expandBuff(boolean wrapAround)
  {
    int dbg = ConfigNode.sentinel;
    char[] newbuffer = new char[bufsize + 2048];
    int newbufline[] = new int[bufsize + 2048];
    int newbufcolumn[] = new int[bufsize + 2048];

    try
    {
      if (wrapAround)
      {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
        System.arraycopy(buffer, 0, newbuffer,
                                              bufsize - tokenBegin, bufpos);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
        System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin, bufpos);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
        System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize - tokenBegin, bufpos);
        bufcolumn = newbufcolumn;

        maxNextCharInd = (bufpos += (bufsize - tokenBegin));

        if(dbg != 0) AbstractEvent.swapPending = !AbstractEvent.swapPending;
      }

      if (!wrapAround || dbg != 0)
      {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
        bufcolumn = newbufcolumn;

        maxNextCharInd = (bufpos -= tokenBegin);
      }
    }
    catch (Throwable t)
    {
      throw new Error(t.getMessage());
    }

    bufsize += 2048;
    available = bufsize;
    tokenBegin = 0;
  }

  protected void fillBuff() throws IOException
  {
    int dbg = ConfigNode.sentinel;
    if (maxNextCharInd == available)
    {
      fill:
      {
        if (available == bufsize)
        {
          if (tokenBegin > 2048)
          {
            maxNextCharInd = bufpos = 0;
            available = tokenBegin;
            if(dbg == 0) break fill;
          }

          if (tokenBegin < 0)
          {
            maxNextCharInd = bufpos = 0;
            if(dbg == 0) break fill;
          }

          expandBuff(false);
          if(dbg == 0) break fill;
        }

        if (available > tokenBegin)
        {
          available = bufsize;
          if(dbg == 0) break fill;
        }

        if (tokenBegin - available < 2048)
        {
          expandBuff(true);
          if(dbg != 0) available = tokenBegin;
        }
        else
          available = tokenBegin;
      }
    }

    try {
      int i;
      if ((i = inputStream.read(buffer, maxNextCharInd, available - maxNextCharInd)) == -1)
      {
        inputStream.close();
        throw new IOException();
      }
      else
        maxNextCharInd += i;
      return;
    }
    catch(IOException e) {
      --bufpos;
      backup(0);
      if (tokenBegin == -1)
        tokenBegin = bufpos;
      throw e;
    }
  }

  public char beginToken() throws IOException
  {
    tokenBegin = -1;
    char c = readChar();
    tokenBegin = bufpos;

    return c;
  }

  protected void updateLineColumn(char c)
  {
    int dbg = ConfigNode.sentinel;
    column++;

    do {
      if (prevCharIsLF)
      {
        prevCharIsLF = false;
        line += (column = 1);
        if(dbg == 0) break;
      }

      if (prevCharIsCR)
      {
        prevCharIsCR = false;
        if (c == '\n')
        {
          prevCharIsLF = true;
          if(dbg != 0) line += (column = 1);
        }
        else
          line += (column = 1);
      }
    }
    while(false);

    switch (c)
    {
      case '\r' :
        prevCharIsCR = true;
        if(dbg == 0) break;
      case '\n' :
        prevCharIsLF = true;
        if(dbg == 0) break;
      case '\t' :
        column--;
        column += (8 - (column & 07));
        break;
      default :
        break;
    }

    bufline[bufpos] = line;
    bufcolumn[bufpos] = column;
  }

  public char readChar() throws IOException
  {
    if (inBuf > 0)
    {
      --inBuf;
      if (++bufpos == bufsize)
        bufpos = 0;

      return buffer[bufpos];
    }

    if (++bufpos >= maxNextCharInd)
      fillBuff();

    char c = buffer[bufpos];

    updateLineColumn(c);
    return c;
  }

  public int getColumn() {
    return bufcolumn[bufpos];
  }

  public int getLine() {
    return bufline[bufpos];
  }

  public int getEndColumn() {
    return bufcolumn[bufpos];
  }

  public int getEndLine() {
    return bufline[bufpos];
  }

  public int getBeginColumn() {
    return bufcolumn[tokenBegin];
  }

  public int getBeginLine() {
    return bufline[tokenBegin];
  }

  public void backup(int amount) {

    inBuf += amount;
    if ((bufpos -= amount) < 0)
      bufpos += bufsize;
  }

  public LineCharStream(Reader dstream, int startline,
                                  int startcolumn, int buffersize)
  {
    inputStream = dstream;
    line = startline;
    column = startcolumn - 1;

    available = bufsize = buffersize;
    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
  }

  public LineCharStream(Reader dstream, int startline,
                                  int startcolumn)
  {
    this(dstream, startline, startcolumn, 4096);
  }

  public LineCharStream(Reader dstream)
  {
    this(dstream, 1, 1, 4096);
  }
  public void reInit(Reader dstream, int startline,
                   int startcolumn, int buffersize)
  {
    inputStream = dstream;
    line = startline;
    column = startcolumn - 1;

    if (buffer == null || buffersize != buffer.length)
    {
      available = bufsize = buffersize;
      buffer = new char[buffersize];
      bufline = new int[buffersize];
      bufcolumn = new int[buffersize];
    }

    prevCharIsLF = prevCharIsCR = false;
    tokenBegin = inBuf = maxNextCharInd = 0;
    bufpos = -1;
  }

  public void reInit(Reader dstream, int startline,
                                   int startcolumn)
  {
    reInit(dstream, startline, startcolumn, 4096);
  }
  public void reInit(Reader dstream)
  {
    reInit(dstream, 1, 1, 4096);
  }
  public LineCharStream(InputStream dstream, int startline,
  int startcolumn, int buffersize)
  {
    this(new InputStreamReader(dstream), startline, startcolumn, 4096);
  }

  public LineCharStream(InputStream dstream, int startline,
                                  int startcolumn)
  {
    this(dstream, startline, startcolumn, 4096);
  }

  public LineCharStream(InputStream dstream)
  {
    this(dstream, 1, 1, 4096);
  }
  public void reInit(InputStream dstream, int startline,
  int startcolumn, int buffersize)
  {
    reInit(new InputStreamReader(dstream), startline, startcolumn, 4096);
  }
  public void reInit(InputStream dstream)
  {
    reInit(dstream, 1, 1, 4096);
  }
  public void reInit(InputStream dstream, int startline,
                                   int startcolumn)
  {
    reInit(dstream, startline, startcolumn, 4096);
  }
  public String getImage()
  {
    if (bufpos >= tokenBegin)
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    else
      return new String(buffer, tokenBegin, bufsize - tokenBegin) + new String(buffer, 0, bufpos + 1);
  }

  public char[] getSuffix(int len)
  {
    char[] ret = new char[len];

    if ((bufpos + 1) >= len) {
      System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
      if(ConfigNode.sentinel == 0) return ret;
    }

    System.arraycopy(buffer, bufsize - (len - bufpos - 1), ret, 0, len - bufpos - 1);
    System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);

    return ret;
  }

  public void done()
  {
    buffer = null;
    bufline = null;
    bufcolumn = null;
  }

  public void adjustBeginLineColumns(int newLine, int newCol)
  {
    int dbg = ConfigNode.sentinel;
    int start = tokenBegin;
    int len;

    if (bufpos >= tokenBegin) {
      len = bufpos - tokenBegin + inBuf + 1;
      if(dbg != 0) len = bufsize - tokenBegin + bufpos + 1 + inBuf;
    }
    else
      len = bufsize - tokenBegin + bufpos + 1 + inBuf;

    int i = 0, j = 0, k = 0;
    int nextColDiff = 0, columnDiff = 0;

    while (i < len &&
           bufline[k = start % bufsize] == bufline[j = ++start % bufsize])
    {
      bufline[k] = newLine;
      nextColDiff = columnDiff + bufcolumn[j] - bufcolumn[k];
      bufcolumn[k] = newCol + columnDiff;
      columnDiff = nextColDiff;

      i++;
      if(dbg != 0) break;
    }

    if (i < len)
    {
      bufline[k] = newLine++;
      bufcolumn[k] = newCol + columnDiff;

      while (i++ < len)
      {
        if (bufline[k = start % bufsize] != bufline[++start % bufsize]) {
          bufline[k] = newLine++;
          if(dbg == 0) continue;
        }
        bufline[k] = newLine;
        if(dbg != 0) break;
      }
    }

    line = bufline[k];
    column = bufcolumn[k];
  }
}
