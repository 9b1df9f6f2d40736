package com.elrorio.util.io.bandwidth;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>BandwidthInputStream</code> is read limitation stream, that applies time-delay to limit
 * bytes per second. 
 * 
 * After reading size bytes this stream sleeps for up to size*1000/limit milliseconds. 
 * 
 * @see com.elrorio.util.io.bandwidth.Bandwidth
 */
public class BandwidthInputStream extends InputStream implements BandwidthStream {

    private final InputStream source;
    private final Bandwidth bandwidth;
    
    private final byte[] singleByte;

    private static final String[] TEXT;

    static {
        String[] text = new String[2];
        unpack("", '\f', 77, text, 0);
        TEXT = text;
    }
    
    /**
     * Creates limit input stream, that as much (but does not more) bytes per second as
     * <code>bandwidth</code> is defined. 
     * 
     * @param source input stream to limitation.
     * @param bandwidth the limit in bytes per second.
     */
    public BandwidthInputStream(InputStream source, Bandwidth bandwidth) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(bandwidth);
        this.bandwidth = bandwidth;
        
        singleByte = new byte[1];
    }
    
    @Override
    public int read() throws IOException {
        while (true) {
            int len = read(singleByte, 0, 1);
            
            if (len == -1) {
                return -1;
            } else if (len != 0) {
                return singleByte[0] & 0xff;
            }
        }
    }
    
    @Override
    public int read(byte b[], int off, int len) throws IOException {
        int readByte = source.read(b, off, len);
        
        if (readByte != -1) {
            // We have read data; call update to last sent data time.
            bandwidth.dataTransmitted();
            bandwidth.delayFor(readByte);
        }
        return readByte;
    };

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public void updateBandwidth(Long limit) {
        bandwidth.update(limit);
    }

	@Override
	public String toString() {
		return new StringBuilder()
		.append(TEXT[1]).append(source)
		.append(TEXT[0]).append(bandwidth)
		.append('}').toString();
	}

    /**
     * Splits the packed text into length-prefixed chunks and decodes each one.
     */
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
