package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;

public class MvsParser$MvsFileRecord {

    private static final String[] labels;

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

    public MvsParser$MvsFileRecord(String line, String volume, String unit, String referred, String ext, String used, String recfm, String lrecl, String blksize, String dsorg, String dsname) {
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
        FtpEvent.getListeners();

        StringBuilder buf = new StringBuilder();
        buf.append(labels[9]).append(volume);
        buf.append('\'').append(labels[3]).append(unit);
        buf.append('\'').append(labels[2]).append(referred);
        buf.append('\'').append(labels[6]).append(ext);
        buf.append('\'').append(labels[8]).append(used);
        buf.append('\'').append(labels[1]).append(recfm);
        buf.append('\'').append(labels[5]).append(lrecl);
        buf.append('\'').append(labels[4]).append(blksize);
        buf.append('\'').append(labels[0]).append(dsorg);
        buf.append('\'').append(labels[7]).append(dsname).append('\'').append('}');

        if (FtpEventListener.getDefault() != null) FtpEvent.setListeners(new FtpEventListener[1]);

        return buf.toString();
    }

    private long parseBlockSize() {
        try {
            return Long.parseLong(blksize);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Decodes the string table: two encoded blocks, each made of length-prefixed chunks.
    static {
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\t';
        int index = -1;
        int key = 1;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\b';
            index = -1;
            key = 17;
            lastBlock = true;
        }
        labels = strings;
    }

}
