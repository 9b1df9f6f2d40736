package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses lines in MLSD listing.<p/>
 * Produces a list of {@link FtpFile}s.
 */
public final class MLSDParser implements FtpFileParser {

    private static final String[] keywords;

    private static final String typeFactKey;

    private static final String fileFactKey;

    private static final String permFactKey;

    private static final String uniqueFactKey;

    private static final String langFactKey;

    private static final String sizeFactKey;

    private static final String modifyFactKey;

    private static final MLSEntryAssembler entryAssembler;

    // Decodes the class's string table: length-prefixed segments, each character XOR-ed with a seed and a key cycling every 7 positions
    static {
        String[] strings = new String[15];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\t';
        int position = -1;
        int seed = 19;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 92;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = '\u0013';
            position = -1;
            seed = 50;
            lastBlob = true;
        }
        keywords = strings;
        typeFactKey = keywords[1];
        fileFactKey = keywords[5];
        permFactKey = keywords[12];
        uniqueFactKey = keywords[9];
        langFactKey = keywords[10];
        sizeFactKey = keywords[4];
        modifyFactKey = keywords[8];
        entryAssembler = new MLSEntryAssembler();
    }

    public FtpFile parse(String line) {
        line = line.trim();
        MLSEntry entry = entryAssembler.restoreEntry(line);
        FtpFile ftpFile = new FtpFile(entry.getPathname(), line, this);
        if (entry.getSize() != null) {
            ftpFile.setFilesize(entry.getSize().toString());
        }
        boolean e = entry.getType() != null && entry.getType().getName().contains(keywords[7]);
        if (e) {
            ftpFile.setDirectory(true);
        }
        if (entry.getPermissions() != null) {
            ftpFile.setPermission(buildPermissionString(entry));
        }
        if (entry.getLastModificationDate() != null) {
            Date lastModDate = entry.getLastModificationDate();
            ftpFile.setDate(new SimpleDateFormat(keywords[14]).format(lastModDate));
            ftpFile.setTime(new SimpleDateFormat(keywords[2]).format(lastModDate));
        }
        return ftpFile;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        String marker = FtpEvent.getMarker();
        Vector vector = new Vector();
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            if (marker != null) {
                break;
            }
            vector.add(parse(line));
        }
        return vector.elements();
    }

    private String buildPermissionString(MLSEntry entry) {
        boolean r = false;
        boolean w = false;
        MLSEntry.Permissions p = entry.getPermissions();
        String marker = FtpEvent.getMarker();
        StringBuilder ret = new StringBuilder();
        if (isDirectoryEntry(entry)) {
            ret.append('d');
            r = p.isDirectoryEnteringAllowed() && p.isListingAllowed();
            w = p.isDirectoryEnteringAllowed() && p.isDirectoryCreationAllowed() && p.isFileCreationAllowed() && p.isDirectoryPurgingAllowed() && p.isDeletionAllowed();
            if (marker != null) {
                ret.append('c');
                r = p.isFileReadingAllowed();
                w = p.isFileWritingAllowed() && p.isFileAppendingAllowed() && p.isDeletionAllowed() && p.isRenamingAllowed();
            }
        } else {
            ret.append('c');
            r = p.isFileReadingAllowed();
            w = p.isFileWritingAllowed() && p.isFileAppendingAllowed() && p.isDeletionAllowed() && p.isRenamingAllowed();
        }
        if (r && w) {
            ret.append(keywords[3]);
            if (marker == null) {
                return ret.toString();
            }
        }
        if (r) {
            ret.append(keywords[11]);
            if (marker == null) {
                return ret.toString();
            }
        }
        if (w) {
            ret.append(keywords[0]);
            if (marker != null) {
                ret.append(keywords[6]);
            }
        } else {
            ret.append(keywords[6]);
        }
        return ret.toString();
    }

    private boolean isDirectoryEntry(MLSEntry entry) {
        MLSEntry.Type type = entry.getType();
        return MLSEntry.Type.CURRENT_DIRECTORY == type || MLSEntry.Type.PARENT_DIRECTORY == type || MLSEntry.Type.DIRECTORY == type;
    }

    @Override
    public Date getFileDate(String s) {
        try {
            return new SimpleDateFormat(keywords[13]).parse(s);
        } catch (ParseException ignored) {
        }
        return null;
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        try {
            return new SimpleDateFormat(keywords[5]).parse(file.getDate() + " " + file.getTime());
        } catch (ParseException ignored) {
        }
        return null;
    }

}
