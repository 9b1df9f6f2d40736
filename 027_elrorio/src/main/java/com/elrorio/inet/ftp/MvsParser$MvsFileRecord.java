package com.elrorio.inet.ftp;

/**
 * Class represents parsed MVS record.
 */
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

  /**
   * Labels for string representation of object.
   */
  private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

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
    return new FtpFile(dsname, parseBlockSize(), "", "", "", "", "",
        false, false, "", 0, line);
  }

  public String toString() {
    StringBuffer output = new StringBuffer();
    output.append(labels[7]).append(volume).append('\'');
    output.append(labels[3]).append(unit).append('\'');
    output.append(labels[6]).append(referred).append('\'');
    output.append(labels[2]).append(ext).append('\'');
    output.append(labels[5]).append(used).append('\'');
    output.append(labels[0]).append(recfm).append('\'');
    output.append(labels[1]).append(lrecl).append('\'');
    output.append(labels[9]).append(blksize).append('\'');
    output.append(labels[8]).append(dsorg).append('\'');
    output.append(labels[4]).append(dsname).append('\'');
    output.append('}');
    return output.toString();
  }


  /**
   * Parses block size from blkSize value.
   */
  private long parseBlockSize() {
    try {
      return Long.parseLong(blksize);
    }
    catch (NumberFormatException e) { return 0; }
  }

  private static char[] decodeChars(String input) {
    char[] s = input.toCharArray();
    if (s.length < 2) s[0] ^= 'I';
    return s;
  }

  private static String decodeString(final char[] key){
    for(int i = 0, cnt = key.length; i < cnt; i++){
      key[i] ^= (char) (
              i % 5 == 0 ? 3+34 :
                      i % 5 == 1 ? 71  :
                              i % 5 == 2 ? 65 :
                                      i % 5 == 3 ? 17+47 : 87-14);
    }
    return new String(key).intern();
  }

}
