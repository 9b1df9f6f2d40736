/*
 * Single-byte converter that hands its parent one decoding table and one encoding table.
 */
package com.pelvonia.iconv;

class CP1251Converter extends SingleByteConverter {
	public CP1251Converter(String strEncoding) {
		super(strEncoding, new cp12512uni(), new uni2cp1251());
	}
}
