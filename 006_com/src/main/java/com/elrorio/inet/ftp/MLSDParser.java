package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class MLSDParser implements FtpFileParser {

	private static final MLSEntryAssembler assembler = new MLSEntryAssembler();

	public FtpFile parse(String unparsedFtpFile) {
		unparsedFtpFile = unparsedFtpFile.trim();
		MLSEntry entry = assembler.restoreEntry(unparsedFtpFile);

		FtpFile file = new FtpFile(entry.getPathname(), unparsedFtpFile, this);

		if (entry.getSize() != null) {
			file.setFilesize(entry.getSize().toString());
		}

		if (entry.getType() != null) {
			if (entry.getType().getName().contains(strings[2])) {
				file.setDirectory(true);
			}
		}

		if (entry.getPermissions() != null) {
			String permissionStr = buildPermissionString(entry);
			file.setPermission(permissionStr);
		}

		if(entry.getLastModificationDate()!=null){
			Date entryTime = entry.getLastModificationDate();
			file.setDate(new SimpleDateFormat(strings[8]).format(entryTime));
			file.setTime(new SimpleDateFormat(strings[10]).format(entryTime));
		}

		return file;
	}

	@Override
	public Enumeration parse(BufferedReader bufferedReader) throws IOException {
		Vector<FtpFile> files = new Vector<FtpFile>();
		String s;
		while ((s = bufferedReader.readLine()) != null) {
			files.add(parse(s));
		}
		return files.elements();
	}

	// Builds the permission text from the entry's directory or file permissions.
	private String buildPermissionString(MLSEntry entry) {
		MLSEntry.Permissions permissions = entry.getPermissions();
		StringBuilder permissionStr = new StringBuilder();
		boolean readAccess;
		boolean writeAccess;
		if (isDirectory(entry)) {
			permissionStr.append('d');
			readAccess = permissions.isDirectoryEnteringAllowed() && permissions.isListingAllowed();
			writeAccess = permissions.isDirectoryEnteringAllowed() &&
					(permissions.isDirectoryCreationAllowed() && permissions.isFileCreationAllowed() &&
						permissions.isDirectoryPurgingAllowed() && permissions.isDeletionAllowed());

		} else {
			permissionStr.append('c');
			readAccess = permissions.isFileReadingAllowed();
			writeAccess = permissions.isFileWritingAllowed() &&
					(permissions.isFileAppendingAllowed() && permissions.isDeletionAllowed() &&
						permissions.isRenamingAllowed());
		}

		if (readAccess && writeAccess) {
			permissionStr.append(strings[12]);
		} else if (readAccess) {
			permissionStr.append(strings[1]);
		} else if (writeAccess) {
			permissionStr.append(strings[7]);
		} else {
			permissionStr.append(strings[6]);
		}
		return permissionStr.toString();
	}

	private boolean isDirectory(MLSEntry entry) {
		MLSEntry.Type type = entry.getType();
		return (MLSEntry.Type.CURRENT_DIRECTORY == type) ||
			(MLSEntry.Type.PARENT_DIRECTORY == type) ||
			(MLSEntry.Type.DIRECTORY == type);

	}

	@Override
	public Date getFileDate(String dateString) {
		Date date = null;
		try {
			date = new SimpleDateFormat(strings[3]).parse(dateString);
		} catch (ParseException e) {
			//ignore
		}
		return date;
	}

	@Override
	public Date getDateTime(FtpFile file) throws ParseException {
		Date date = null;
		try {
			date = new SimpleDateFormat(strings[4]).parse(file.getDate() + " " + file.getTime());
		} catch (ParseException e) {
			//ignore
		}
		return date;
	}

	private static final String[] strings;
	private static final String factAt5;
	private static final String factAt13;
	private static final String factAt14;
	private static final String factAt9;
	private static final String factAt11;
	private static final String factAt4;
	private static final String factAt0;

	static {
		String[] strs = new String[15];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 10;
		int position = -1;
		int key = 59;
		boolean secondPart = false;
		while (true) {
			++position;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 66;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 79;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 28;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strs[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the table is stored in two parts, each decoded with its own key
			secondPart = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 9;
			position = -1;
			key = 103;
		}
		strings = strs;
		factAt5 = strings[5];
		factAt13 = strings[13];
		factAt14 = strings[14];
		factAt9 = strings[9];
		factAt11 = strings[11];
		factAt4 = strings[4];
		factAt0 = strings[0];
	}

}
