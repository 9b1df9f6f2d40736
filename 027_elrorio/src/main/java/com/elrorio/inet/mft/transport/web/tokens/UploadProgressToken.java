package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Maintains progress information about file uploading process.
 */
public class UploadProgressToken implements Token {

    private enum State {
        Pending, Uploading, Copying, Error, Complete, Cancelled
    }

    private State state = State.Pending;
    private long startUploadingTime;
    private long startCopyingTime;
    private long bytesUploaded;
    private long bytesCopied;
    private long contentLength;
    private long filesize;

    private String filename;
    private InputStream source;
    private String errorKey;
    
    private static final String[] literals = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public static UploadProgressToken getToken(RequestContext requestContext) {
        return (UploadProgressToken) requestContext.getHttpSessionAttribute(UploadProgressToken.class.getName());
    }

    public static void removeToken(RequestContext requestContext) {
        requestContext.removeHttpSessionAttribute(UploadProgressToken.class.getName());
    }

    public static UploadProgressToken newInstance(RequestContext requestContext) {
        return newInstance(requestContext, -1);
    }

    public static UploadProgressToken newInstance(RequestContext requestContext, long contentLength) {
        UploadProgressToken uploadProgressToken = new UploadProgressToken(contentLength);
        requestContext.setHttpSessionAttribute(UploadProgressToken.class.getName(), uploadProgressToken);
        return uploadProgressToken;
    }

    protected UploadProgressToken(long contentLength) {
        setContentLength(contentLength);
    }

    public boolean isIndeterminate() {
        return contentLength == -1L;
    }

    public long getBytesRead() {
        return isCopying() ? bytesCopied : bytesUploaded;
    }

    public long getBytesTotal() {
        return isCopying() ? filesize : contentLength;
    }

    public void setContentLength(long contentLength) {
        boolean enabled = AuthToken.toggleEnabled;
    	Assert.isFalse(contentLength == 0, literals[2]);
        this.contentLength = contentLength > 0 ? contentLength : -1;
        if (AbstractEvent.toggleFlag) {
            AuthToken.toggleEnabled = !enabled;
        }
    }

    public String getFilename() {
        return filename;
    }

    public void setFile(String filename, long filesize) {
        Assert.notNull(filename);
        this.filename = filename;
        
        Assert.greaterOrEqual(filesize, 0L, literals[0]);
        this.filesize = filesize;
    }

    public void setSource(InputStream source) {
        this.source = source;
    }

    public double getSpeed() {
        return (double) getBytesRead() / getElapsedTime();
    }

    public double getProgress() {
        return (double) getBytesRead() / getBytesTotal();
    }

    public int getProgressPercent() {
        return isIndeterminate() && isUploading() ? -1 : new BigDecimal(String.valueOf(getProgress())).setScale(2,
                                                                                                                RoundingMode.HALF_EVEN).scaleByPowerOfTen(2).intValue();
    }

  public long getElapsedTime() {
    long now = System.currentTimeMillis();
    long startTime = isCopying() ? startCopyingTime : startUploadingTime;
    return now - startTime;
  }

    public long getRemainingTime() {
        if (isIndeterminate() && isUploading()) {
            return -1;
        } else {
            long bytesRead = getBytesRead();
            long bytesTotal = getBytesTotal();
            return bytesRead == 0 || bytesTotal == 0 ? 0 : getElapsedTime() * (bytesTotal - bytesRead) / bytesRead;
        }
    }

    public void setBytesUploaded(long bytesUploaded) {
        if ((this.bytesUploaded == 0) || (state == State.Pending)) {
            this.state = State.Uploading;
            startUploadingTime = System.currentTimeMillis();
        }
        this.bytesUploaded = bytesUploaded;
    }

    public void setBytesCopied(long bytesCopied) {
    	boolean enabled = AuthToken.toggleEnabled;
        if ((this.bytesCopied == 0) || (state == State.Uploading)) {
            this.state = State.Copying;
            startCopyingTime = System.currentTimeMillis();
        }
        Assert.inRangeInclusive(bytesCopied, 0, filesize, literals[1]);
        boolean toggle = enabled;
        this.bytesCopied = bytesCopied;
        if (toggle) {
			AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
		}
    }

    public boolean isPending() {
        return State.Pending == this.state;
    }

    public boolean isUploading() {
        return State.Uploading == this.state;
    }

    public boolean isCopying() {
        return State.Copying == this.state;
    }

    public boolean isCancelled() {
        return State.Cancelled == this.state;
    }

    public void setCanceled() {
        this.state = State.Cancelled;
        IOTools.close(source);
        source = null;
    }

    public boolean isComplete() {
        return State.Complete == this.state;
    }

    public void setComplete() {
        this.state = State.Complete;
        source = null;
    }

    public boolean isError() {
        return State.Error == this.state;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorKey(String errorKey) {
        Assert.isValidString(errorKey);
        this.errorKey = errorKey;
        this.state = State.Error;
    }

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 109);
		}
		
		return chars; 
	}

	private static String xorDecode(char[] chars) {
		char c; int key;
		for (int i = 0, len = chars.length; i < len; i++) {
			c = chars[i];
			
			switch (i % 5) {
				case 0: key = 88; break;
				case 1: key = 20; break;
				case 2: key = 48; break;
				case 3: key = 77; break;
				default: key = 109; break;
			}
			
			chars[i] = (char)(c ^ key);
		}
		return new String(chars).intern();
	}	
}
