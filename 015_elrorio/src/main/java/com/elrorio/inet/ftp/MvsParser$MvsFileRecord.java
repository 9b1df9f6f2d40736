package com.elrorio.inet.ftp;

public class MvsParser$MvsFileRecord {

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
	public final String line;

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

	private long parseBlockSize() {
		try {
			return Long.parseLong(blksize);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static final String[] labels = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	public String toString() {
		return new StringBuilder()
			.append(labels[4]).append(volume).append('\'')
			.append(labels[8]).append(unit).append('\'')
			.append(labels[1]).append(referred).append('\'')
			.append(labels[9]).append(ext).append('\'')
			.append(labels[2]).append(used).append('\'')
			.append(labels[3]).append(recfm).append('\'')
			.append(labels[7]).append(lrecl).append('\'')
			.append(labels[6]).append(blksize).append('\'')
			.append(labels[0]).append(dsorg).append('\'')
			.append(labels[5]).append(dsname).append('\'')
			.append('}').toString();
	}

	private static String decode(String s) {
		char[] arr = s.toCharArray();
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 29;
					break;
				default:
					mask = 43;
					break;
			}
			arr[i] = (char) (arr[i] ^ mask);
		}
		return new String(arr).intern();
	}
}
