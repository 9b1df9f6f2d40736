/*
 * Single-byte converter that hands its parent one decoding table and one encoding table.
 */
package com.pelvonia.iconv;

class CP850Converter extends SingleByteConverter {
	public CP850Converter(String strEncoding) {
		super(strEncoding, new cp8502uni(), new uni2cp850());
	}
}
