package com.elrorio.inet.ftp;

public class MvsParser$MvsFileRecord {

    public final String line;
    public final String volume;
    public final String unit;
    public final String referred;
    public final String ext;
    public final String used;
    public final String recfm;
    public final String lrecl;
    public final String blksize;
    public final String dsorg;
    public final String dsname;

    private static final String[] labels;
    static {
        labels=new String[]{
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars("")),
                 xorDecode(toXorChars(""))
        };
    }

    public MvsParser$MvsFileRecord(String line, String volume, String unit, String referred,
                                       String ext, String used, String recfm, String lrecl,
                                       String blksize, String dsorg, String dsname) {
        this.line = line;
        this.volume = volume;
        this.unit = unit;
        this.referred = referred;
        this.ext = ext;
        this.used = used;
        this.recfm = recfm;
        this.lrecl = lrecl;
        this.blksize = blksize;
        this.dsorg = dsorg;
        this.dsname = dsname;
    }

    public FtpFile asFile() {
        return new FtpFile(
                dsname,
                parseBlockSize(),
                "",
                "",
                "",
				"",
				"",
                false,
                false,
                "",
				0,
                line
        );
    }

    @Override
    public String toString() {
        return
                labels[6] + volume + '\'' +
                labels[4] + unit + '\'' +
                labels[9] + referred + '\'' +
                labels[2] + ext + '\'' +
                labels[5] + used + '\'' +
                labels[7] + recfm + '\'' +
                labels[8] + lrecl + '\'' +
                labels[1] + blksize + '\'' +
                labels[3] + dsorg + '\'' +
                labels[0] + dsname + '\'' +
                '}';

    }

    private long parseBlockSize() {
        try {
        	return Long.parseLong(blksize);
        } catch(NumberFormatException e) {
        	return 0L;
        }
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
        	chars[0] ^= 8;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i=0, charsLength=chars.length;charsLength>i;i++) {
            chars[i]=(char)(chars[i]^new int[]{77, 124, 86, 72, 8}[i%5]);
        }
        return new String(chars).intern();
    }

}
