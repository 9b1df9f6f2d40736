/*
 * Holds the lowercase MIME header and parameter names, and the byte sequences used for line breaks
 * and multipart boundary markers.
 */
package com.pelvonia.imime;

class Const
{
	static final String S_CONTENT_TYPE = "content-type";
	static final String S_MULTIPART = "multipart";
	static final String S_CONTENT_LENGTH = "content-length";
	static final String S_CHARSET = "charset";
	static final String S_BOUNDARY = "boundary";
	static final String S_7BIT = "7bit";
	static final String S_CONTENT_TRANSFER_ENCODING = "content-transfer-encoding";
	static final String S_TRANSFER_ENCODING = "transfer-encoding";
	static final String S_MIME_VERSION = "mime-version";
	
	/**
	 * These arrays are static and shared by every user, so their contents must stay unchanged.
	 */
	static final byte[] B_HH = {'-','-'};					// --
	static final byte[] B_CRLFHH = {'\r','\n','-','-'};	// \r\n--
	static final byte[] B_HHCRLF = {'-','-','\r','\n'};	// --\r\n
	static final byte[] B_EQCRLF = {'=','\r','\n'};		// =\r\n
	static final byte[] B_CRLF = {'\r','\n'};				// \r\n
}
