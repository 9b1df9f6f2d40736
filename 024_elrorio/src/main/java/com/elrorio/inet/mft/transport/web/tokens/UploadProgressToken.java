package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class UploadProgressToken implements Token {

	private UploadProgressToken.State state = State.Pending;

	private long startUploadingTime;

	private long startCopyingTime;

	private long bytesUploaded;

	private long bytesCopied;

	private long contentLength;

	private long filesize;

	private String filename;

	private InputStream source;

	private String errorKey;

	private static final String[] messages;

	static {
		messages = new String[3];
		messages[0] = xorString(xorChars(""));
		messages[1] = xorString(xorChars(""));
		messages[2] = xorString(xorChars(""));
	}

	public static UploadProgressToken getToken(RequestContext request) {
		return (UploadProgressToken) request.getHttpSessionAttribute(UploadProgressToken.class.getName());
	}

	public static void removeToken(RequestContext request) {
		request.removeHttpSessionAttribute(UploadProgressToken.class.getName());
	}

	public static UploadProgressToken newInstance(RequestContext request) {
		return newInstance(request, -1L);
	}

	public static UploadProgressToken newInstance(RequestContext request, long contentLength) {
		UploadProgressToken token = new UploadProgressToken(contentLength);
		request.setHttpSessionAttribute(UploadProgressToken.class.getName(), token);

		return token;
	}

	protected UploadProgressToken(long contentLength) {
		setContentLength(contentLength);
	}

	public boolean isIndeterminate() {
		return contentLength == -1;
	}

	public long getBytesRead() {
		return isCopying() ? bytesCopied : bytesUploaded;
	}

	public long getBytesTotal() {
		return isCopying() ? filesize : contentLength;
	}

	public void setContentLength(long value) {
		int i = AuthToken.counter;
		Assert.isFalse(value == 0, messages[1]);

		contentLength = value > 0 ? value : -1;

		if (AbstractEvent.counter != 0) {
			AuthToken.counter = ++i;
		}
	}

	public String getFilename() {
		return filename;
	}

	public void setFile(String filename, long filesize) {
		Assert.notNull(filename);
		this.filename = filename;

		Assert.greaterOrEqual(filesize, 0L, messages[0]);
		this.filesize = filesize;
	}

	public void setSource(InputStream source) {
		this.source = source;
	}

	public double getSpeed() {
		return getBytesRead() / (double) getElapsedTime();
	}

	public double getProgress() {
		return getBytesRead() / (double) getBytesTotal();
	}

	public int getProgressPercent() {
		return isIndeterminate() && isUploading() ? -1
			: new BigDecimal(String.valueOf(getProgress())).
			setScale(2, RoundingMode.HALF_EVEN).scaleByPowerOfTen(2).intValue();
	}

	public long getElapsedTime() {
		long start = isCopying() ? startCopyingTime : startUploadingTime;
		return (System.currentTimeMillis() - start);
	}

	public long getRemainingTime() {
		if (isIndeterminate() && isUploading()) {
			return -1;
		}

		long bytesRead = getBytesRead();
		long bytesTotal = getBytesTotal();

		return (bytesRead == 0 || bytesTotal == 0) ? 0 : (getElapsedTime() * (bytesTotal - bytesRead)) / bytesRead;
	}

	public void setBytesUploaded(long bytesUploaded) {
		if (this.bytesUploaded == 0 || state == State.Pending) {
			state = State.Uploading;
			startUploadingTime = System.currentTimeMillis();
		}

		this.bytesUploaded = bytesUploaded;
	}

	public void setBytesCopied(long copied) {
		int i = AuthToken.counter;

		if (bytesCopied == 0 || state == State.Uploading) {
			state = State.Copying;
			startCopyingTime = System.currentTimeMillis();
		}

		Assert.inRangeInclusive(copied, 0L, filesize, messages[2]);
		bytesCopied = copied;

		if (i != 0) {
			AbstractEvent.counter++;
		}
	}

	public boolean isPending() {
		return State.Pending == state;
	}

	public boolean isUploading() {
		return State.Uploading == state;
	}

	public boolean isCopying() {
		return State.Copying == state;
	}

	public boolean isCancelled() {
		return State.Cancelled == state;
	}

	public void setCanceled() {
		state = State.Cancelled;
		IOTools.close(source);
		source = null;
	}

	public boolean isComplete() {
		return State.Complete == state;
	}

	public void setComplete() {
		state = State.Complete;
		source = null;
	}

	public boolean isError() {
		return State.Error == state;
	}

	public String getErrorKey() {
		return errorKey;
	}

	public void setErrorKey(String errorKey) {
		Assert.isValidString(errorKey);
		this.errorKey = errorKey;
		state = State.Error;
	}

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 39;
		}

		return chars;
	}

	private static String xorString(char[] chars) {
		int i = 0;

		for (int length = chars.length, current; length > i; i++) {
			current = chars[i];

			switch (i % 5) {
				case 0:
					current ^= 97;
					break;

				case 1:
					current ^= 102;
					break;

				case 2:
					current ^= 63;
					break;

				case 3:
					current ^= 34;
					break;

				default:
					current ^= 39;
					break;
			}

			chars[i] = (char) current;
		}

		return new String(chars).intern();
	}
}
