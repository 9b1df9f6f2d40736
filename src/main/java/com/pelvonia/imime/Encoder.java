/*
 * Base for transfer encoders that work on a range of a buffer, where nLen -1 means up to the end.
 * The shorter overloads default nPos to 0 and nLen to -1.
 */
package com.pelvonia.imime;

public abstract class Encoder
{
  abstract public ByteBuffer encode(ByteBuffer strData, int nPos, int nLen) throws MIMEException;
  public ByteBuffer encode(ByteBuffer strData) throws MIMEException { return encode(strData, 0, -1); }
  public ByteBuffer encode(ByteBuffer strData, int nPos) throws MIMEException { return encode(strData, nPos, -1); }
  
  abstract public ByteBuffer decode(ByteBuffer strData, int nPos, int nLen) throws MIMEException;
  public ByteBuffer decode(ByteBuffer strData) throws MIMEException { return decode(strData, 0, -1); }
  public ByteBuffer decode(ByteBuffer strData, int nPos) throws MIMEException { return decode(strData, nPos, -1); }
}
