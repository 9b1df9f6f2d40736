package com.elrorio.inet.mft.subsystems;

import com.elrorio.StreamCipher;
import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.FileSource;

import java.io.IOException;
import java.util.Random;

public class EncryptedLongDataFile implements DataFile<Long> {
    private final DataSource source;
    private final String key;
    private static final String[] fileLabels;
    
    static {
        fileLabels = (new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))});
    }

    public EncryptedLongDataFile(DataSource source, String key) {
        Assert.notNull(source);
        this.source = source;

        Assert.notNull(key);
        this.key = key;
    }

    public EncryptedLongDataFile(String path, String key) {
        this(new FileSource(path), key);
    }

    public boolean writeAllowed() {
        return this.source.writeAllowed();
    }

    public boolean readAllowed() {
        return this.source.readAllowed();
    }

    public void write(Long value) throws IOException {
        byte[] small = this.newPadding();
        (new BigEndianBits()).putLong(value, small, 5);
        byte[] bigBuffer = this.transform(small, true);
        IOTools.writeFile(bigBuffer, this.source.getOutputStream());
    }

    public Long read() throws IOException {
        byte[] bytes = IOTools.readFile(this.source.getInputStream());
        BigEndianBits binaryUtility = new BigEndianBits();
        byte[] arr = this.transform(bytes, false);
        return binaryUtility.getLong(arr, 5);
    }

    @Override
    public String toString() {
        return fileLabels[1] + this.source + fileLabels[0] + '}';
    }

    private byte[] transform(byte[] toProcess, boolean encrypt) {
        int mode = BranchMode.mode;
        StreamCipher cipher = new StreamCipher(StringTools.encode(key, fileLabels[2]));
        byte[] processed = new byte[toProcess.length];
        for (int i = 0, end = processed.length; i < end; ) {
            if (encrypt) {
                cipher.encryptBlock(toProcess, i, processed, i);
                if (mode != 0) {
                    cipher.decryptBlock(toProcess, i, processed, i);
                }
            } else {
                cipher.decryptBlock(toProcess, i, processed, i);
            }
            i += cipher.getBlockSize();
            if (mode != 0) {
                break;
            }
        }
        return processed;
    }

    private byte[] newPadding() {
        Random rand = new Random();
        int capacity = 8 * rand.nextInt(3) + 16;
        byte[] padding = new byte[capacity];
        rand.nextBytes(padding);
        return padding;
    }
    
    private static String xorDecode( char[] seaChars) {
        for (int i = 0, whalChars$len = seaChars.length; i < whalChars$len; i++) {
            seaChars[i] = (char) (seaChars[i] ^ whatsisName(i));
        }
        return  new String(seaChars).intern();
    }



    private static char whatsisName( int idx) {
        switch (idx % 5) {
            case 0:
                return 33;
            case 1:
                return 117;
            case 2:
                return 115;
            case 3:
                return 38;
            default:
                return 82;
        }
    }

    private static char[] toXorChars( String seaFoodName) {
        char[] nautChars = seaFoodName.toCharArray();
        if (nautChars.length < 2) {
            nautChars[0] ^= 82;
        }
        return nautChars;
    }
}
