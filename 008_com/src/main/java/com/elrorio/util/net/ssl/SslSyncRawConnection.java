/*
 * Layers SSL over another SyncRawConnection. An SslLayer is given the engine plus stream adapters
 * over the base connection, and this class's read, write and flush calls go through the SSL
 * streams taken from that layer. Timing, addresses, attributes and closed state come straight from
 * the base connection. Every exception raised on the SSL path, checked or not, reaches callers
 * wrapped in a ConnectionException.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.net.ssl.SSLEngine;

public class SslSyncRawConnection implements SyncRawConnection {

  private final SyncRawConnection base;

  private final SslLayer sslLayer;
  private final InputStream sslIn;
  private final OutputStream sslOut;
  private static final String[] labels = {
    decode(toXorKey("")),
    decode(toXorKey("")),
    decode(toXorKey("")),
    decode(toXorKey("")),
  };

  /**
   * Only base is checked for null; the engine is handed to SslLayer as given.
   */
  public SslSyncRawConnection(SyncRawConnection base, SSLEngine engine) {
    Assert.notNull(base);
    this.base = base;
    this.sslLayer = new SslLayer(engine, new ConnectionInputStream(this.base), new ConnectionOutputStream(this.base));
    // The SSL streams are fetched once here and reused for every read and write.
    this.sslIn = sslLayer.getInputStream();
    this.sslOut = sslLayer.getOutputStream();
  }

  public long getCreationTime() {
    return base.getCreationTime();
  }

  public TransportAddress getLocalAddress() {
    return base.getLocalAddress();
  }

  public TransportAddress getRemoteAddress() {
    return base.getRemoteAddress();
  }

  public <T> T getAttribute(Object aKey) {
    return base.getAttribute(aKey);
  }

  public <T> void setAttribute(Object aKey, T aValue) {
    base.setAttribute(aKey, aValue);
  }

  public <T> T removeAttribute(Object aKey) {
    return base.removeAttribute(aKey);
  }

  public Iterator getAttributesIterator() {
    return base.getAttributesIterator();
  }

  /**
   * Reports the base connection's state; shutdown alone does not make this return true.
   */
  public boolean isClosed() {
    return base.isClosed();
  }

  /**
   * The SSL streams are closed first, while the base connection is still open, and the base
   * connection is closed after them.
   */
  public void close() {
    shutdown();
    base.close();
  }

  /**
   * Returns whatever the SSL input stream returns, including its end-of-stream value.
   */
  public int read() throws ConnectionException {
    try {
      return sslIn.read();
    } catch (Exception e) {
      throw new ConnectionException(e);
    }
  }

  public int read(byte[] buf, int ofs, int len) throws ConnectionException {
    try {
      return sslIn.read(buf, ofs, len);
    } catch (Exception e) {
      throw new ConnectionException(e);
    }
  }

  public void write(byte aOut) throws ConnectionException {
    try {
      sslOut.write(aOut);
    } catch (Exception e) {
      throw new ConnectionException(e);
    }
  }

  public void write(byte[] aOut, int aOfs, int aLen) throws ConnectionException {
    try {
      sslOut.write(aOut, aOfs, aLen);
    } catch (Exception e) {
      throw new ConnectionException(e);
    }
  }

  public void flush() throws ConnectionException {
    try {
      sslOut.flush();
    } catch (Exception e) {
      throw new ConnectionException(e);
    }
  }

  /**
   * Closes only the SSL streams and leaves the base connection open; close calls this before
   * closing base.
   */
  public void shutdown() {
    IOTools.close(sslIn);
    IOTools.close(sslOut);
  }

  /**
   * Gives direct access to the unencrypted connection; bytes written to it bypass the SSL layer.
   */
  public SyncRawConnection getBase() {
    return base;
  }

  public String toString() {
    return labels[0] +
           base +
           labels[1] +
           sslLayer +
           labels[3] +
           sslIn +
           labels[2] +
           sslOut +
           '}';
  }

  private static char[] toXorKey(String k) {
    char[] key = k.toCharArray();
    if (key.length < 2) key[0] ^= 121;
    return key;
  }

  private static String decode(char[] decoded) {
    for (int i = 0, c = decoded.length; i < c; i++) {
      switch (i % 5) {
        case 0: decoded[i] = (char) (decoded[i] ^ 90); break;
        case 1: decoded[i] = (char) (decoded[i] ^ 48); break;
        case 2: decoded[i] = (char) (decoded[i] ^ 6); break;
        case 3: decoded[i] = (char) (decoded[i] ^ 10); break;
        default: decoded[i] = (char) (decoded[i] ^ 121); break;
      }
    }
    return new String(decoded).intern();
  }
}
