package com.elrorio.inet;

import com.elrorio.inet.vfs.VirtualFile;

public class TransferLimits {
	private final Integer uploadCountLimit;
	private final Integer downloadCountLimit;
	private final Long uploadSizeLimit;
	private final Long downloadSizeLimit;

	public TransferLimits(Integer uploadCountLimit, Integer downloadCountLimit,
						  Long uploadSizeLimit, Long downloadSizeLimit) {
		this.uploadCountLimit = uploadCountLimit;
		this.downloadCountLimit = downloadCountLimit;
		this.uploadSizeLimit = uploadSizeLimit;
		this.downloadSizeLimit = downloadSizeLimit;
	}

	public void checkUpload(VirtualFile rootDirectory, int uploadedCount) throws QuotaException {
		if(!rootDirectory.getSettings().isFileUploadingAllowed())
			throw new QuotaException();

		if(uploadCountLimit != null) {
			if(uploadedCount >= uploadCountLimit)
				throw new QuotaException();
		}
	}

	public void checkDownload(VirtualFile rootDirectory, int downloadedCount) throws QuotaException {
		if(!rootDirectory.getSettings().isFileDownloadingAllowed())
			throw new QuotaException();

		if(downloadCountLimit != null) {
			if(downloadedCount >= downloadCountLimit)
				throw new QuotaException();
		}
	}

	public void checkUploadSize(long uploadedSize) throws QuotaException {
		if(uploadSizeLimit != null) {
			if(uploadedSize >= uploadSizeLimit)
				throw new QuotaException();
		}
	}

	public void checkDownloadSize(long downloadedSize) throws QuotaException {
		if(downloadSizeLimit != null) {
			if(downloadedSize >= downloadSizeLimit)
				throw new QuotaException();
		}
	}

	public String toString() {
		return strings[2] + uploadSizeLimit + strings[3] + downloadSizeLimit + strings[0] + uploadCountLimit
				+ strings[1] + downloadCountLimit + '}';
	}

	//{{ STATIC STRINGS
	private static final String strings[] = {
		/* 0 */TransferLimits.decode(TransferLimits.decodeChars("")),
		/* 1 */TransferLimits.decode(TransferLimits.decodeChars("")),
		/* 2 */TransferLimits.decode(TransferLimits.decodeChars("")),
		/* 3 */TransferLimits.decode(TransferLimits.decodeChars(""))
	}; 
	//}}
	
	//{{ STATIC METHOD: decodeChars(String) : char[]
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 95;
		return chars;
	}
	//}}
	
	//{{ STATIC METHOD: decode(char[]) : String
	private static String decode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i)
			chars[i] ^= (new char[] {83, 72, 6, 63, 95}[i % 5]);
		return new String(chars).intern();
	}
	//}}	
}
