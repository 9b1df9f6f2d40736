package com.elrorio;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ByteArrayBuilder {
    private static final int DEFAULT_CAPACITY = 8096;
    private byte[] buffer;
    private int length;

    public ByteArrayBuilder() {
        this(DEFAULT_CAPACITY);
    }

    public ByteArrayBuilder(int capacity) {
        this.buffer = new byte[capacity];
        this.length = 0;
    }

    public ByteArrayBuilder(byte[] bytes) {
        this.buffer = bytes;
        this.length += bytes.length;
    }

    public void append(ByteArrayBuilder builder) {
        this.write(builder.toByteArray());
    }

    public void write(byte[] bytes, int offset, int len) {
        if (bytes != null) {
            ensureCapacity(this.length + len);
            for (int i = 0; i < len; i++) {
                this.buffer[this.length++] = bytes[offset + i];
            }
        }
    }

    public void write(byte[] bytes) {
        if (bytes != null) {
            this.write(bytes, 0, bytes.length);
        }
    }

    public void writeByte(byte b) {
        this.write(new byte[]{
                b
        });
    }

    public void writeString(String str, Charset charset) {
        byte[] bytes = null;
        if (str != null) {
            if (charset != null) {
                bytes = str.getBytes(charset);
            } else {
                bytes = str.getBytes(Charset.defaultCharset());
            }
            this.write(bytes);
        }
    }

    public void writeChars(char[] data) {
        for (int i = 0; i < data.length; i++) {
            this.writeChar(data[i]);
        }
    }

    public void writeChar(char c) {
        this.writeByte((byte) c);
    }

    private void ensureCapacity(int capacity) {
        if (capacity > this.buffer.length) {
            final byte[] temp = new byte[(int) (capacity * 1.1)];
            System.arraycopy(this.buffer, 0, temp, 0, this.length);
            this.buffer = temp;
        }
    }

    public byte[] toByteArray() {
        byte[] temp = new byte[this.length];
        System.arraycopy(this.buffer, 0, temp, 0, this.length);
        return temp;
    }

    @Override
    public String toString() {
        return new String(this.buffer, 0, this.length, Charset.defaultCharset());
    }

    public String decode(Charset charset) {
        return new String(this.buffer, 0, this.length, charset);
    }

    public int size() {
        return this.length;
    }

    public ByteArrayBuilder slice(int start, int endExclusive) {
        try {
            byte[] bytes = new byte[endExclusive - start];
            System.arraycopy(this.buffer, start, bytes, 0, bytes.length);
            return new ByteArrayBuilder(bytes);
        } catch (Exception e) {
            return new ByteArrayBuilder();
        }
    }

    public ByteArrayBuilder sliceFrom(int start) {
        return this.slice(start, this.length);
    }

    public int indexOf(byte b, int fromIndex) {
        return indexOf(new byte[]{
                b
        }, fromIndex);
    }

    public int indexOf(byte b) {
        return this.indexOf(b, 0);
    }

    public synchronized int indexOf(byte[] needle, int fromIndex) {
        int result = -1;
        int j = 0;
        for (int i = fromIndex; i < this.length; i++) {
            if (needle[j] == this.buffer[i] || (j != 0 && needle[j = 0] == this.buffer[i])) {
                j++;
            }
            if (j == needle.length) {
                result = i - needle.length + 1;
                break;
            }
        }
        return result;
    }

    public int indexOf(byte[] needle) {
        return this.indexOf(needle, 0);
    }

    public int indexOf(String string, Charset charset, int fromIndex) throws UnsupportedEncodingException {
        return this.indexOf(string.getBytes(charset), fromIndex);
    }
    
    // true — ищет всю последовательность целиком, false — любой из байтов
    public boolean containsAny(byte[] bufferBytes, boolean forAllWithoutOrder) {
    	boolean result = false;
    	if (forAllWithoutOrder) {
			result = this.indexOf(bufferBytes) != -1;
			return result;
		}
    	
    	for (int i = 0; i < bufferBytes.length; i++) {
    		if (this.indexOf(bufferBytes[i]) != -1) {
    			result = true;
    			break;
    		}
    	}
    	
    	return result;

	}

    public boolean contains(byte[] bufferBytes) {
		return this.containsAny(bufferBytes, false);
	}    
    
    public int indexOf(String string, Charset charset) throws UnsupportedEncodingException {
        return this.indexOf(string, charset, 0);
    }

    public boolean startsWith2(String string, Charset charset) throws UnsupportedEncodingException {
        return this.decode(charset).startsWith(string);
    }

    public boolean endsWith2(String string, Charset charset) throws UnsupportedEncodingException {
        return this.decode(charset).endsWith(string);
    }

    public boolean contentEquals(String string, Charset charset) throws UnsupportedEncodingException {
        return this.decode(charset).equals(string);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o != null && getClass() == o.getClass())) return false;

        ByteArrayBuilder that = (ByteArrayBuilder) o;
        if (this.length != that.length) return false;
        return Arrays.equals(this.buffer, that.buffer);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(this.buffer);
        result = 31 * result + this.length;
        return result;
    }
}
