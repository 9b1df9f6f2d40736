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
        // Decodes the string table.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int index = -1;

        outer:
        while (true) {
            int key = 119;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 51;
                            break;
                        case 1:
                            mask = 104;
                            break;
                        case 2:
                            mask = 103;
                            break;
                        case 3:
                            mask = 114;
                            break;
                        case 4:
                            mask = 53;
                            break;
                        case 5:
                            mask = 9;
                            break;
                        default:
                            mask = 58;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                }

                String value = new String(chars).intern();

                if (stage == 0) {
                    decoded[count++] = value;
                    if ((index += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(index);
                    } else {
                        labels = decoded;
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((index += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(index);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u000b';
                    index = -1;
                }

                key = 102;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public MvsParser$MvsFileRecord(final String line, final String volume, final String unit, final String referred, final String ext, final String used, final String recfm, final String lrecl, final String blksize, final String dsorg, final String dsname) {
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
        return new FtpFile(dsname, parseBlockSize(), "", "", "", "", "", false, false, "", 0, line);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[6])
                .append(volume)
                .append('\'')
                .append(labels[0])
                .append(unit)
                .append('\'')
                .append(labels[2])
                .append(referred)
                .append('\'')
                .append(labels[3])
                .append(ext)
                .append('\'')
                .append(labels[5])
                .append(used)
                .append('\'')
                .append(labels[1])
                .append(recfm)
                .append('\'')
                .append(labels[4])
                .append(lrecl)
                .append('\'')
                .append(labels[8])
                .append(blksize)
                .append('\'')
                .append(labels[7])
                .append(dsorg)
                .append('\'')
                .append(labels[9])
                .append(dsname)
                .append('\'')
                .append('}')
                .toString();
    }

    private long parseBlockSize() {
        try {
            return Long.parseLong(blksize);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }
}
