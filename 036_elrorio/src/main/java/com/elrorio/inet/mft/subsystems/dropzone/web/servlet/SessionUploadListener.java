package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;

class SessionUploadListener implements DropZone.UploadListener {

	private static final String errorKey = decode("");
	
	private UploadSession session;
	
	private SessionUploadListener(UploadSession session) {
		this.session = session;
	}

	public void onProgress(DropZone source, long bytes) {
		session.progress.setBytesCopied(bytes);
	}

	public void onCompleted(DropZone source, long bytes) {
		session.progress.setBytesCopied(bytes);
		session.progress.setComplete();
	}

	public void onError(DropZone source, Exception error) {
		session.setError(error);
		session.progress.setErrorKey(errorKey);
	}

	// Restores an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
