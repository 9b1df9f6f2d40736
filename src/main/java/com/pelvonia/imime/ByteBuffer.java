package com.pelvonia.imime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 바이트 열(array)을 관리하기 위한 String Builder 클래스.
 * 초기 버퍼 길이는 32 이며, 버퍼를 재 할당 해야 하는 경우 
 * 할당 단위(최대 16384 Byte)의 배수로 증가된다.
 */
public class ByteBuffer
{
	/**
	* Buffer Data. 
	*/
	private byte[] _buf;
	
	/**
	* Buffer Length. 
	*/
	private int _len;
	
	/**
	* Reallocation unit of the buffer. 
	*/
	private int _allocLen;
	
	/**
	* allocate 32 byte buffer string. 
	*/
	public ByteBuffer() 
	{ 
		// Starts with 32 bytes and a reallocation unit of 32.
		_buf = new byte[32];
		_allocLen = 32;
		_len = 0; 
	}
	
	/**
	* allocate l byte buffer string. 
	* @param l int data (min 0-2147483647)
	*/
	public ByteBuffer(int l) 
	{ 
		if(l<0) throw new NegativeArraySizeException();
		_buf = new byte[l]; 
		// The unit is ((l/64)+1)*8 with a floor of 32, e.g. l=1000 gives (15+1)*8=128, and any l
		// below 192 gives 32.
		_allocLen = ((l/64)+1)*8;
		if(_allocLen<32) _allocLen=32;
		_len = 0; 
	}
	
	/**
	* initialize array string. 
	* allocate 32+a byte buffer.
	* @param b byte type character
	*/
	public ByteBuffer(byte[] b) 
	{
		// Copies the bytes and leaves 32 bytes of spare capacity.
		_buf = new byte[b.length+32];
		_allocLen = ((b.length/64)+1)*8;
		if(_allocLen<32) _allocLen=32;
		for(int i=0; i<b.length; i++) _buf[i] = b[i];
		_len = b.length;
	}
	
	/**
	* allocate partial byte buffer 
	* from offset and length of argument byte buffer.
	* @param b byte type source character
	* @param off the begin offset of source
	* @param len the length of source
	*/
	public ByteBuffer(byte[] b, int off, int len) throws IndexOutOfBoundsException 
	{
		// The range is checked before allocating; a range ending exactly at b.length is allowed.
		if(off<0 || len<0 || off+len>b.length) throw new IndexOutOfBoundsException();
		_buf = new byte[len+32];
		_allocLen = ((len/64)+1)*8;
		if(_allocLen<32) _allocLen=32;
		for(int i=0; i<len; i++) _buf[i] = b[off+i];
		_len = len;
	}
	
	/**
	* allocate copy byte buffer string. 
	* @param b ByteBuffer data
	*/
	public ByteBuffer(ByteBuffer b) 
	{ 
		// Copies only the used bytes, so the new buffer does not share storage with b.
		_buf = new byte[b._len+32];
		_allocLen = ((b._len/64)+1)*8;
		if(_allocLen<32) _allocLen=32;
		for(int i=0; i<b._len; i++) _buf[i] = b._buf[i];
		_len=b._len;
	}
	
	/**
	* allocate byte buffer using string. 
	* @param str Original string
	* @param enc Encoding Type
	*/
	public ByteBuffer(String str, String enc) throws UnsupportedEncodingException 
	{
		byte[] b = str.getBytes(enc);
		_buf = new byte[b.length+32];
		_allocLen = ((b.length/64)+1)*8;
		if(_allocLen<32) _allocLen=32;
		for(int i=0; i<b.length; i++) _buf[i] = b[i];
		_len = b.length;
	}
	
	/**
	* Compares this object to the specified object. 
	* The result is <CODE>true</CODE> if and only if the argument is not 
	* <CODE>null</CODE> and is a <CODE>ByteBuffer</CODE> object that 
	* contains the same <CODE>byte</CODE> values as this buffer. 
	* @param obj the object to compare this <CODE>ByteBuffer</CODE> against.
	* @return <CODE>true</CODE> if the <code>ByteBuffer</code> constants are equal; 
	* <CODE>false</CODE> otherwise. 
	*/
	public boolean equals(Object obj) {
		// A null argument fails instanceof and gives false. Only the first _len bytes are
		// compared; capacity and bytes beyond the length never matter.
		if(!(obj instanceof ByteBuffer)) return false;
		ByteBuffer b = (ByteBuffer)obj;
		if(_len!=b._len) return false;
		for(int i=0; i<_len; i++) {
			if(_buf[i]!=b._buf[i]) return false;
		}
		return true;
	}
	
	/**
	* Returns the length of this byte buffer.
	* <p>
	* The length is the number of bytes contained in the string buffer.
	*
	* @return  the length of this byte buffer.
	*/
	public int length() {
		return _len; 
	}
	
	/**
	* expand byte buffer string. 
	* @param l expand length
	*/
	private void expandCapacity(int l)
	{
		// Grows only when l exceeds the array. The unit becomes ((l-_len)/64+1)*8 when that is
		// larger and at most 16384, else it stays. The new size is the next multiple of the unit
		// strictly above l, e.g. 32 used bytes and l=66: the unit stays 32 and the new size is 96.
		if(l>_buf.length)
		{
			int l2 = ((l-_len)/64+1)*8;
			// the allocation unit only grows, up to 16384 bytes
			if(l2>_allocLen) {
				if(l2<=16384) {
					_allocLen=l2;
				}
			}
			l = ((l/_allocLen)+1)*_allocLen;
			byte[] nb = new byte[l];
			// Only the used bytes are copied; the rest of the new array is zero.
			System.arraycopy(_buf, 0, nb, 0, _len);
			_buf = nb;
		}
	}

	/**
	* Returns the current capacity of the String buffer. The capacity
	* is the amount of storage available for newly inserted
	* characters; beyond which an allocation will occur.
	*
	* @return  the current capacity of this byte buffer string.
	*/
	public int capacity() {
		return _buf.length;
	}
	
	/**
	* Ensures that the capacity of the buffer is at least equal to the
	* specified minimum. 
	* If the current capacity of this byte buffer string is less than
	* the argument, then a new internal array is allocated with greater
	* capacity. The new capacity is at least the larger of:
	* <ul>
	* <li>The <code>minimumCapacity</code> argument. 
	* <li>Twice the old capacity, plus <code>2</code>.
	* </ul>
	* If the <code>minimumCapacity</code> argument is nonpositive, this
	* method takes no action and simply returns.
	*
	* @param   minimumCapacity   the minimum desired capacity.
	*/
	public void ensureCapacity(int minimumCapacity) {
		if (minimumCapacity <= _buf.length) return;
		// Asks for at least twice the old capacity plus 2, so repeated one-byte appends do not
		// reallocate every time.
		expandCapacity(_buf.length * 2 + 2 > minimumCapacity ? _buf.length * 2 + 2 : minimumCapacity);
	}

	/**
	* Sets the length of the byte buffer string. This string buffer is
	* changed to be a string of length specified by the argument. If the
	* current length is less than <code>newLength</code>, zero characters 
	* are appended so that length becomes the <code>newLength</code> argument.
	* <p>
	* The <code>newLength</code> argument must be greater than or equal
	* to <code>0</code>.
	*
	* @param      newLength   the new length of the byte buffer string.
	* @exception  IndexOutOfBoundsException  if the <code>newLength</code>
	*             argument is negative.
	*/
	public void setLength(int newLength) {
		if (newLength < 0) throw new IndexOutOfBoundsException();
		// Shrinking only lowers the length; the dropped bytes stay in the array but are no longer
		// part of the content.
		if(_len>=newLength) { _len=newLength; return; }
		ensureCapacity(newLength);
		// Bytes between the old and new length may still hold earlier data, so they are zeroed.
		for (int i=_len; i<newLength; i++) _buf[i] = 0;
		_len=newLength;
	}

	/**
	* Returns the byte (8-bit) <code>char</code> value at the 
	* specified index. The first byte <code>char</code> value of 
	* the sequence is at index <code>0</code>, the next at index <code>1</code>, 
	* and so on, as for array indexing.
	*
	* @param      index   the index of the desired byte <code>char</code> value.
	* @return     the byte value at the specified index.
	* @exception  IndexOutOfBoundsException  if <code>index</code> is 
	*             negative or not less than <code>length()</code>.
	*/
	public byte charAt(int index) {
		if (index < 0 || index >= _len) throw new IndexOutOfBoundsException();
		return _buf[index];
	}

	/**
	* The character at the specified index is set to <code>b</code>. This 
	* byte buffer string is altered to represent a new character sequence 
	* that is identical to the old character sequence, except that it contains 
	* the character <code>b</code> at position <code>index</code>.
	*
	* @param      index     the index of the character to modify.
	* @param      b         the new character.
	* @exception  IndexOutOfBoundsException  if <code>index</code> is
	*             negative or not less than <code>length()</code>.
	*/
	public void setCharAt(int index, byte b) {
		if (index < 0 || index >= _len) throw new IndexOutOfBoundsException();
		_buf[index] = b;
	}

	/**
	* Appends the part of the byte array <code>b</code> from offset <code>off</code>
	* and length <code>len</code> to this byte buffer string.
	*
	* @param      b     byte type character array.
	* @param      off   initial offset of byte array.
	* @param      len   length of byte array.
	* @return     a reference to this object.
	*/
	public ByteBuffer append(byte[] b, int off, int len) {
		if (off < 0 || len < 0 || off+len > b.length) throw new IndexOutOfBoundsException();
		// Capacity is ensured before copying, so _len can be advanced inside the loop.
		ensureCapacity(_len + len);
		for (int i=0; i<len; i++) { _buf[_len++] = b[off+i]; }
		return this;
	}
	
	/**
	* Appends the byte array <code>b</code> to this byte buffer 
	* string.
	* The byte buffer string is grown to accommodate the bytes 
	* added.
	*
	* @param   b   a <code>byte</code> array.
	* @return  a reference to this object.
	*/	
	public ByteBuffer append(byte[] b) {
		return this.append(b,0,b.length);
	}
	
	public ByteBuffer append(int b) {
		ensureCapacity(_len + 1);
		// Only the low 8 bits of b are kept.
		_buf[_len++] = (byte) b;
		return this;
	}
	
	/**
	* Appends the part of the byte buffer array <code>b</code> from offset <code>off</code>
	* and length <code>len</code> to this byte buffer string.
	*
	* @param      b     ByteBuffer type character array.
	* @param      off   initial offset of byte buffer array.
	* @param      len   length of byte buffer array.
	* @return     a reference to this object.
	*/
	public ByteBuffer append(ByteBuffer b, int off, int len) {
		// The range is checked against b's used length, not its capacity.
		if (off < 0 || len < 0 || off+len > b._len) throw new IndexOutOfBoundsException();
		ensureCapacity(_len + len);
		for (int i=0; i<len; i++) { _buf[_len++] = b._buf[off+i]; }
		return this;
	}
	
	/**
	* Appends the byte buffer string <code>b</code> to this byte buffer 
	* string.
	* This byte buffer string is grown to accommodate the characters 
	* added. The result is a byte buffer string whose value is the concatenation  
	* of the byte buffer string that was appended and the 
	* <code>ByteBuffer b</code> argument.
	*
	* @param   b   a <code>ByteBuffer</code>.
	* @return  a reference to this object.
	*/
	public ByteBuffer append(ByteBuffer b) {
		// b's array and length are taken before any growth, so appending a buffer to itself copies
		// its old contents once.
		return this.append(b._buf,0,b._len);
	}

	/**
	* Appends the String <code>str</code> to this byte buffer string.
	* The byte buffer string is grown to accommodate the characters 
	* added. The characters of the <code>String</code> argument are converted
	* to bytes in the encoding <code>enc</code> and appended.
	*
	* @param   str   a <code>String</code>.
	* @param   enc   encoding name.
	* @return  a reference to this object.
	*/
	public ByteBuffer append(String str, String enc) throws UnsupportedEncodingException {
		// An unknown encoding throws before the buffer changes.
		return append(str.getBytes(enc));
	}
	
	/**
	* Replaces the characters in a substring of this byte buffer string with
	* characters in the specified <code>ByteBuffer</code>. The substring 
	* begins at the specified <code>start</code> and extends to the
	* character at index <code>end-1</code> or to the end of the 
	* byte buffer string if no such character exists. First the
	* characters in the substring are removed and then the specified
	* <code>ByteBuffer</code> is inserted at <code>start</code>.
	*
	* <p>The <code>start</code> must be non-negative and no greater than
	*  <code>length()</code>.
	* <p>
	* <p>The <code>end</code> must be greater than or equal to
	* <code>start</code>.
	*
	* @param      start   The beginning index, inclusive.
	* @param      end     The ending index, exclusive.
	* @param      b       ByteBuffer that will replace previous contents.
	* @return     This byte buffer string.
	* @exception  IndexOutOfBoundsException  if <code>start</code>
	*             is negative, greater than <code>length()</code>, or
	*                  greater than <code>end</code>.
	*/
	public ByteBuffer replace(int start, int end, ByteBuffer b) {
		if (start < 0 || start > _len || start > end) 
			throw new IndexOutOfBoundsException();
		// An end past the length is clamped, so everything from start on is replaced.
		if (end > _len) end = _len;
		// Moves the tail left over the removed range, e.g. length 10, start 2, end 5 moves bytes
		// 5..9 to 2..6 and leaves length 7.
		for(int i=0; i<_len-end; i++) _buf[start+i] = _buf[end+i];
		_len -= end - start;
		return insert(start,b);
	}

	/**
	* Replaces the characters in this byte buffer string with
	* characters in the specified <code>ByteBuffer</code>. 
	* After remove process of the characters in this byte buffer string 
	* and then the specified <code>ByteBuffer</code> is inserted.
	*
	* @param      b       ByteBuffer that will replace previous contents.
	* @return     This byte buffer string.
	*/
	public ByteBuffer replace(ByteBuffer b) {
		// Resetting the length empties the buffer but keeps its capacity.
		_len = 0;
		return insert(0,b);
	}
	
	/**
	* Replaces the characters in a substring of this byte buffer string with
	* characters in the specified <code>String</code>. The substring 
	* begins at the specified <code>start</code> and extends to the
	* character at index <code>end-1</code> or to the end of the 
	* byte buffer string if no such character exists. First the
	* characters in the substring are removed and then the specified
	* <code>String</code> is inserted at <code>start</code>.
	*
	* <p>The <code>start</code> must be non-negative and no greater than
	*  <code>length()</code>.
	* <p>
	* <p>The <code>end</code> must be greater than or equal to
	* <code>start</code>.
	*
	* @param      start   The beginning index, inclusive.
	* @param      end     The ending index, exclusive.
	* @param      str     String that will replace previous contents.
	* @return     This byte buffer string.
	* @exception  IndexOutOfBoundsException  if <code>start</code>
	*             is negative, greater than <code>length()</code>, or
	*                  greater than <code>end</code>.
	*/
	public ByteBuffer replace(int start, int end, String str, String enc) throws UnsupportedEncodingException {
		if (start < 0 || start > _len || start > end) 
			throw new IndexOutOfBoundsException();
		if (end > _len) end = _len;
		for(int i=0; i<_len-end; i++) _buf[start+i] = _buf[end+i];
		_len -= end - start;
		// The string is encoded only inside insert, after the removal, so an unknown encoding
		// throws with the range already removed.
		return insert(start,str,enc);
	}

	/**
	* Replaces the characters in this byte buffer string with
	* characters in the specified <code>String</code>. 
	* After remove process of the characters in this byte buffer string 
	* and then the specified <code>String</code> is inserted.
	*
	* @param      str       String that will replace previous contents.
	* @return     This byte buffer string.
	*/
	public ByteBuffer replace(String str, String enc) throws UnsupportedEncodingException {
		_len = 0;
		return insert(0,str,enc);
	}

	/**
	* Returns a new <code>ByteBuffer</code> that contains a subsequence of 
	* characters currently contained in this byte buffer string. The 
	* substring begins at the specified index and extends to the end
	* of this byte buffer string.
	* <p>
	* Examples:
	* <blockquote><pre>
	* "emptiness".substring(5)   returns "iness"
	* </pre></blockquote>
	*
	* @param      start    The beginning index, inclusive.
	* @return     ByteBuffer that is a substring of this byte buffer string.
	* @exception  IndexOutOfBoundsException  if <code>start</code> is 
	*             less than zero, or greater than the length of this 
	*             <code>ByteBuffer</code>.
	*/
	public ByteBuffer substring(int start) {
		if (start < 0 || start > _len) throw new IndexOutOfBoundsException();
		// The constructor copies the bytes, so the result does not share storage with this buffer.
		return new ByteBuffer(_buf,start,_len-start);
	}

	/**
	* Returns a new <code>ByteBuffer</code> that contains a subsequence of 
	* characters currently contained in this byte buffer string. The 
	* substring begins at the specified <code>start</code> and 
	* extends to the character at index <code>end - 1</code>.
	* <p>
	* Examples:
	* <blockquote><pre>
	* "hamburger".substring(4, 8) returns "urge"
	* "smiles".substring(1, 5) returns "mile"
	* </pre></blockquote>
	*
	* @param      start   The beginning index, inclusive.
	* @param      end     The ending index, exclusive.
	* @return     ByteBuffer that is a substring of this byte buffer string.
	* @exception  IndexOutOfBoundsException  if the 
	*             <code>start</code> is negative, or
	*             <code>end</code> is larger than the length of
	*              this <code>ByteBuffer</code>, or
	*             <code>start</code> is larger than 
	*             <code>end</code>.
	*/
	public ByteBuffer substring(int start, int end) {
		if (start < 0 || end < 0 || start > end || end > _len) 
			throw new IndexOutOfBoundsException();
		return new ByteBuffer(_buf,start,end-start);
	}

	/**
	* Inserts the part of the byte buffer array <code>b</code> from offset 
	* <code>off</code> and length <code>len</code> into this byte buffer string. 
	* Characters of <code>byte[]b</code>, at offset <code>off</code>
	* and length <code>len</code>,
	* are inserted into this byte buffer string at the position given by 
	* <code>pos</code>. The length of this byte buffer string 
	* increases by the value of <code>len</code>.
	*
	* @param      pos     position at which to insert subsequence of
	*                       byte buffer.
	* @param      b       byte array that provides characters.
	* @param      off     offset into <code>b</code>.
	* @param      len     len that can be accessed from <code>b</code>.
	* @return     a reference to this object.
	* @exception  IndexOutOfBoundsException  if <code>pos</code>
	*             is negative or greater than the length of this byte buffer
	*             string.
	*/
	public ByteBuffer insert(int pos, byte[] b, int off, int len ) {
		if (pos < 0 || pos > _len)
		throw new IndexOutOfBoundsException();
		// Growth comes first. Bytes then move from the end backwards so the shift never overwrites
		// a byte that has not yet moved.
		ensureCapacity(_len + len);
		for(int i = _len - 1; i >= pos; i--) _buf[i + len] = _buf[i];
		for(int i = 0; i < len; i++) _buf[pos + i] = b[off + i];
		_len += len;
		return this;
	}

	/**
	* Inserts the byte array <code>b</code> into this byte buffer string. 
	* Characters of <code>b</code>
	* are inserted into this byte buffer string at the position given by 
	* <code>pos</code>. The length of this byte buffer string 
	* increases by the length of <code>b</code>.
	*
	* @param      pos     position at which to insert.
	* @param      b       byte array that provides characters.
	* @return     a reference to this object.
	* @exception  IndexOutOfBoundsException  if <code>pos</code>
	*             is negative or greater than the length of this byte buffer
	*             string.
	*/
	public ByteBuffer insert(int pos, byte [] b) {
		return insert(pos, b, 0, b.length);
	}
	
	public ByteBuffer insert(int pos, int b) {
		if (pos < 0 || pos > _len)
		throw new IndexOutOfBoundsException();
		ensureCapacity(_len + 1);
		// The same backward shift, by one position.
		for(int i = _len - 1; i >= pos; i--) _buf[1 + i] = _buf[i];
		_buf[pos] = (byte) b;
		_len++;
		return this;
	}
	
	/**
	* Inserts the byte buffer <code>b</code> into this byte buffer string. 
	* Characters of <code>b</code>
	* are inserted into this byte buffer string at the position given by 
	* <code>pos</code>. The length of this byte buffer string 
	* increases by the length of <code>b</code>.
	*
	* @param      pos     position at which to insert.
	* @param      b       ByteBuffer that provides characters.
	* @return     a reference to this object.
	* @exception  IndexOutOfBoundsException  if <code>pos</code>
	*             is negative or greater than the length of this byte buffer
	*             string.
	*/
	public ByteBuffer insert(int pos, ByteBuffer b) {
		return insert(pos, b._buf, 0, b._len);
	}

	/**
	* Inserts the string <code>str</code> into this byte buffer string. 
	* Characters of <code>str</code>
	* are inserted into this byte buffer string at the position given by 
	* <code>pos</code>. The length of this byte buffer string 
	* increases by the byte length of <code>str</code>.
	*
	* @param      pos       position at which to insert.
	* @param      str       String that provides characters.
	* @param      enc       encoding name.
	* @return     a reference to this object.
	* @exception  IndexOutOfBoundsException  if <code>pos</code>
	*             is negative or greater than the length of this byte buffer
	*             string.
	*/
	public ByteBuffer insert(int pos, String str, String enc) throws UnsupportedEncodingException {
		return insert(pos, str.getBytes(enc));
	}


	/**
	* Returns a new byte array. The length of the byte array is 
	* the same as the length of this byte buffer string. Each byte value of the
	* byte buffer string is copied, in proper sequence, into the byte array.
	*
	* @return     the current content of this byte buffer string.
	*/
	public byte[] toByteArray() {
		// Returns a copy exactly _len long; later changes to the buffer do not affect it.
		byte[] b = new byte[_len];
		for(int i=0; i<_len; i++) b[i] = _buf[i];
		return b;
	}
	
	/**
	* Returns a new byte array containing <code>len</code> bytes of this
	* byte buffer string starting at <code>off</code>.
	*
	* @param     off start position of this byte buffer string.
	* @param     len length this byte buffer string.
	* @return    a new byte array that is a subset of this byte buffer string 
	*            array.
	* @exception IndexOutOfBoundsException if <code>off</code> is negative,   
	* 			 <code>len</code> is negative or
	*            <code>off + len</code> is greater than the length of this 
	*            byte buffer. 
	*/
	public byte[] toByteArray(int off, int len) {
		if (off < 0 || len < 0 || off+len > _len) throw new IndexOutOfBoundsException();
		byte[] b = new byte[len];
		for(int i=0; i<len; i++) b[i] = _buf[off+i];
		return b;
	}

	/**
	* Converts to a string representing the data in this byte buffer string.
	* A new <code>String</code> object is allocated and initialized with 
	* the current content of the byte buffer string.
	*
	* @return  a string representation of this byte buffer string. 
	*/
	public String toString() {
		// Decodes with the platform default charset.
		return new String(_buf,0,_len);
	}
		
	/**
	* Converts to a string representing the data in this byte buffer string.
	* A new <code>String</code> object is allocated and initialized with 
	* the some current content of the byte buffer string.
	*
	* @param     off start position of this byte buffer string.
	* @param     len length this byte buffer string.
	* @return    a new string subset of this byte buffer string.
	* @exception IndexOutOfBoundsException if <code>off</code> is negative,   
	*            <code>len</code> is negative or
	*            <code>off + len</code> is greater than the length of this 
	*            byte buffer. 
	*/
	public String toString(int off, int len) {
		if (off < 0 || len < 0 || off+len > _len) throw new IndexOutOfBoundsException();
		return new String(_buf,off,len);	
	}
	
	/**
	* Converts to a string representing the data in this byte buffer string.
	* A new <code>String</code> object is allocated and initialized with 
	* the current content of the byte buffer string.
	*
	* @return  a string representation of this byte buffer string in enc string. 
	* @exception UnsupportedEncodingException String require encoding is unsupported.
	*/
	public String toString(String enc) throws UnsupportedEncodingException {
		return new String(_buf,0,_len,enc);
	}
		
	/**
	* Converts to a string representing the data in this byte buffer string.
	* A new <code>String</code> object is allocated and initialized with 
	* the some current content of the byte buffer string.
	*
	* @param     off start position of this byte buffer string.
	* @param     len length this byte buffer string.
	* @param     enc String require encoding.
	* @return    a new string subset of this byte buffer string.
	* @exception IndexOutOfBoundsException if <code>off</code> is negative,   
	*            <code>len</code> is negative or
	*            <code>off + len</code> is greater than the length of this 
	*            byte buffer. 
	* @exception UnsupportedEncodingException String require encoding is unsupported.
	*/
	public String toString(int off, int len, String enc) throws UnsupportedEncodingException {
		if (off < 0 || len < 0 || off+len > _len) throw new IndexOutOfBoundsException();
		return new String(_buf,off,len,enc);	
	}
		
	/**
	* Compare two ByteBuffer
	*
	* @param     b1 input ByteBuffer to compare
	* @param     off1 one offset each compare buffer
	* @param     b2 just one ByteBuffer
	* @param     off2 another offset each compare buffer
	* @param     len length each compare buffer
	* @return    true if is the same ByteBuffer, else no.
	* @exception IndexOutOfBoundsException if <code>off</code> is negative,   
	*            <code>len</code> is negative or
	*            <code>off + len</code> is greater than the length of this 
	*            byte buffer. 
	*/
	public static boolean compare(ByteBuffer b1, int off1, ByteBuffer b2, int off2, int len){
		// Both ranges are checked before any byte is compared. A len of 0 gives true once the
		// offsets are in range.
		if (off1 < 0 || len < 0 || off1+len > b1._len) throw new IndexOutOfBoundsException();
		if (off2 < 0 || len < 0 || off2+len > b2._len) throw new IndexOutOfBoundsException();

		for(int i=0; i<len; i++) {
			if(b1._buf[off1+i]!=b2._buf[off2+i]) return false;
		}
		return true;
	}
	
	/**
	* Compare two ByteBuffer
	*
	* @param     b1 input ByteBuffer to compare
	* @param     off1 one offset each compare buffer
	* @param     b2 input byte array to compare
	* @param     off2 another offset each compare buffer
	* @param     len length each compare buffer
	* @return    true if is the same ByteBuffer, else no.
	* @exception IndexOutOfBoundsException if <code>off</code> is negative,   
	*            <code>len</code> is negative or
	*            <code>off + len</code> is greater than the length of this 
	*            byte buffer. 
	*/
	public static boolean compare(ByteBuffer b1, int off1, byte[] b2, int off2, int len){
		if (off1 < 0 || len < 0 || off1+len > b1._len) throw new IndexOutOfBoundsException();
		// The array is bounded by its full length, the buffer by its used length.
		if (off2 < 0 || len < 0 || off2+len > b2.length) throw new IndexOutOfBoundsException();

		for(int i=0; i<len; i++) {
			if(b1._buf[off1+i]!=b2[off2+i]) return false;
		}
		return true;
	}
	
	/**
	* Compare two ByteBuffer
	*
	* @param     b1 input byte array to compare
	* @param     off1 one offset each compare buffer
	* @param     b2 input ByteBuffer to compare
	* @param     off2 another offset each compare buffer
	* @param     len length each compare buffer
	* @return    true if is the same ByteBuffer, else no.
	* @exception IndexOutOfBoundsException if <code>off</code> is negative,   
	*            <code>len</code> is negative or
	*            <code>off + len</code> is greater than the length of this 
	*            byte buffer. 
	*/
	public static boolean compare(byte[] b1, int off1, ByteBuffer b2, int off2, int len){
		if (off1 < 0 || len < 0 || off1+len > b1.length) throw new IndexOutOfBoundsException();
		if (off2 < 0 || len < 0 || off2+len > b2._len) throw new IndexOutOfBoundsException();

		for(int i=0; i<len; i++) {
			if (b1[off1+i]!=b2._buf[off2+i]) return false;
		}
		return true;
	}
	
	/**
	* Read ByteBuffer from file
	*
	* @param     read file 
	* @return		savedBuffer file data
	*/
	public static ByteBuffer read(File read) throws IOException {
		FileInputStream fr = null;
		try {
			fr = new FileInputStream(read);
			ByteBuffer ret = new ByteBuffer();
			byte[] buf = new byte[1024];
			// Reads in 1024-byte chunks until read returns -1.
			int len = fr.read(buf, 0, buf.length);
			while(len!=-1) {
				ret.append(buf, 0, len);
				len = fr.read(buf, 0, buf.length);
			}
			return ret;
		}
		catch (IOException e) {
			throw e;
		}
		finally {
			// fr stays null when opening fails, so only an opened stream is closed. A close
			// failure is printed, not thrown, so it does not replace the result or the read
			// exception.
			if (fr != null) {
				try { 
					fr.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
}
