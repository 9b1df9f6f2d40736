/*
 * Single-byte converter that hands its parent one decoding table and one encoding table.
 */
package com.pelvonia.iconv;

class CP437Converter extends SingleByteConverter {
	public CP437Converter(String strEncoding) {
		super(strEncoding, new cp4372uni(), new uni2cp437());
	}
}
