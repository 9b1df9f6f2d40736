/*
 * Tracks one upload through an upload phase and an optional copy phase, and keeps it in the HTTP
 * session keyed by this class's fully qualified name, so later requests can read progress through
 * getToken after newInstance has stored it. Byte counts are fed in through setBytesUploaded and
 * setBytesCopied. Speed and remaining time are derived from whichever phase is current and that
 * phase's own start time. Cancelling closes the source stream, while completion only drops the
 * reference.
 */
package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.text.MessageFormat;

public class UploadProgressToken
  implements Token
{
  private static final int UPLOADING = 1;
  private static final int COPYING = 2;
  private static final int CANCELED = 3;
  private static final int COMPLETE = 4;
  
  private static final String TIME_PATTERN = "{0,number,00}:{1,number,00}:{2,number,00}";
  
  /**
   * Stream being read for this upload; it is closed on cancel and released on completion.
   */
  private InputStream source;
  private long startUploadingTime;
  private long startCopyingTime;
  private long bytesUploaded;
  private long bytesCopied;
  private long bytesTotal;
  private int state = UPLOADING;
  
  public static UploadProgressToken getToken(RequestContext context)
  {
    // Uses the same class-name key that newInstance writes; the class is resolved once and cached
    // in uploadProgressTokenClass.
    return (UploadProgressToken) context.getHttpSessionAttribute(
            (uploadProgressTokenClass == null ? 
            (uploadProgressTokenClass = loadClass("com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken")) : uploadProgressTokenClass).getName()
    );
  }


  public static UploadProgressToken newInstance(RequestContext context, long bytesTotal)
  {
    UploadProgressToken token = new UploadProgressToken(bytesTotal);
    context.setHttpSessionAttribute(
          (uploadProgressTokenClass == null ? 
          (uploadProgressTokenClass = loadClass("com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken")) : uploadProgressTokenClass).getName(), token
    );
    return token;
  }

  public static UploadProgressToken newInstance(RequestContext context, InputStream source, long bytesTotal) {
    UploadProgressToken token = newInstance(context, bytesTotal);
    token.setSource(source);
    return token;
  }


  protected UploadProgressToken(long bytesTotal)
  {
    startUploadingTime = System.currentTimeMillis();
    Assert.greaterOrEqual(bytesTotal, 0L, "bad total bytes");
    this.bytesTotal = bytesTotal;
  }


  /**
   * Measured from the start of the upload even while copying, unlike the rate methods.
   */
  public long getElapsedTime()
  {
    return System.currentTimeMillis() - startUploadingTime;
  }


  /**
   * Extrapolates linearly from the current phase: e.g. 10,000 ms for 250 of 1000 bytes gives
   * 10,000*1000/250 - 10,000 = 30,000 ms. Before any bytes arrive it returns 0.
   */
  public long getRemainingTime()
  {
    long elapsedTime = getBytesTransferTime();
    long bytes = getBytesTransferred();
    
    return bytes != 0 ? elapsedTime * getBytesTotal() / bytes - elapsedTime : 0;
  }


  public String getElapsedTimeString()
  {
    return formatTime(getElapsedTime());
  }


  public String getRemainingTimeString()
  {
    return formatTime(getRemainingTime());
  }


  /**
   * Bytes per whole second of the current phase; during the first second the time is 0, so the raw
   * byte count is returned.
   */
  public long getSpeed()
  {
    long bytes = getBytesTransferred();
    long time = getBytesTransferTime() / 1000;
    
    return time != 0 ? bytes / time : bytes;
  }


  /**
   * A bytesTotal of 0 gives 0.0/0, which is NaN.
   */
  public double getUploadProgress()
  {
    return (double) getBytesUploaded() / getBytesTotal();
  }


  public double getCopyProgress()
  {
    return (double) getBytesCopied() / getBytesTotal();
  }


  public long getBytesUploaded()
  {
    return bytesUploaded;
  }


  public void setBytesUploaded(long bytesUploaded)
  {
    Assert.inRangeInclusive(bytesUploaded, 0L, bytesTotal, "bad uploaded bytes");
    this.bytesUploaded = bytesUploaded;
    // Setting 0 restarts the upload clock so that a fresh upload is measured from here.
    if (this.bytesUploaded == 0) startUploadingTime = System.currentTimeMillis();
  }


  public long getBytesCopied()
  {
    return bytesCopied;
  }


  public void setBytesCopied(long bytesCopied)
  {
    Assert.inRangeInclusive(bytesCopied, 0L, bytesTotal, "bad copied bytes");
    this.bytesCopied = bytesCopied;
    // Reporting 0 copied bytes is what switches the token into the copy phase and starts its
    // clock.
    if (this.bytesCopied == 0) setCopying();
  }


  public long getBytesTotal()
  {
    return bytesTotal;
  }


  public boolean isUploading()
  {
    return state == UPLOADING;
  }


  public boolean isCopying()
  {
    return state == COPYING;
  }
  
  public void setCopying()
  {
    state = COPYING;
    startCopyingTime = System.currentTimeMillis();
  }
  

  public boolean isCanceled()
  {
    return state == CANCELED;
  }
  
  
  public void setCanceled()
  {
    state = CANCELED;
    IOTools.close(source);
    source = null;
  }
  

  public boolean isComplete()
  {
    return state == COMPLETE;
  }
  
  
  public void setComplete()
  {
    state = COMPLETE;
    source = null;
  }


  public void setSource(InputStream source)
  {
    this.source = source;
  }
  
  
  private long getBytesTransferred()
  {
    // Any state other than copying, including canceled or complete, reports the upload counter.
    return isCopying() ? getBytesCopied() : getBytesUploaded();
  }

  
  private long getBytesTransferTime()
  {
    return System.currentTimeMillis() - (isCopying() ? startCopyingTime : startUploadingTime);
  }
  
  
  private String formatTime(long time)
  {
     // Hours wrap at 24, e.g. 3,725,000 ms formats as 01:02:05 and 25 hours as 01:00:00.
     int hours = (int) ((time / (1000 * 60 * 60)) % 24);
     int minutes = (int) ((time / (1000 * 60)) % 60);
     int seconds = (int) ((time / (1000)) % 60); 
     
     return MessageFormat.format(TIME_PATTERN, new Object[] { 
         new Integer(hours), 
         new Integer(minutes), 
         new Integer(seconds)
     });
  }

  // lazily resolved class whose name is the session attribute key
  static Class uploadProgressTokenClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A ClassNotFoundException becomes a NoClassDefFoundError carrying it as the cause, so
      // callers need not catch a checked exception.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
