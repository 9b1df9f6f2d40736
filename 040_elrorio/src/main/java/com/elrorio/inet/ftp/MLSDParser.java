package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class MLSDParser implements FtpFileParser
{
    private static final MLSEntryAssembler entryAssembler;
    private static final String label7;
    private static final String label9;
    private static final String label2;
    private static final String label1;
    private static final String label13;
    private static final String label12;
    private static final String fileDatePattern;
    private static final String[] LABELS;
    
    public FtpFile parse(String content) {
        content = content.trim();
        final MLSEntry mlsEntry = MLSDParser.entryAssembler.restoreEntry(content);
        final FtpFile ftpFile = new FtpFile(mlsEntry.getPathname(), content, this);
        if (mlsEntry.getSize() != null) {
            ftpFile.setFilesize(mlsEntry.getSize().toString());
        }
        if (mlsEntry.getType() != null && mlsEntry.getType().getName().contains(MLSDParser.LABELS[4])) {
            ftpFile.setDirectory(true);
        }
        if (mlsEntry.getPermissions() != null) {
            ftpFile.setPermission(this.formatPermissions(mlsEntry));
        }
        Date modificationDate = mlsEntry.getLastModificationDate();
        if (modificationDate == null) {
            return ftpFile;
        }
        modificationDate = mlsEntry.getLastModificationDate();
        ftpFile.setDate(new SimpleDateFormat(MLSDParser.LABELS[11]).format(modificationDate));
        ftpFile.setTime(new SimpleDateFormat(MLSDParser.LABELS[3]).format(modificationDate));
        return ftpFile;
    }
    
    @Override
    public Enumeration parse(final BufferedReader reader) throws IOException {
        final Vector<FtpFile> v = new Vector<FtpFile>();
        String line;
        while ((line = reader.readLine()) != null) {
            v.add(this.parse(line));
        }
        return v.elements();
    }
    
    private String formatPermissions(final MLSEntry mlsEntry) {
        final boolean canRead;
        final boolean canWrite;
        final MLSEntry.Permissions permissions = mlsEntry.getPermissions();
        final StringBuilder sb = new StringBuilder();
        if (this.isDirectoryEntry(mlsEntry)) {
            sb.append('d');
            canRead = permissions.isDirectoryEnteringAllowed() && permissions.isListingAllowed();
            canWrite = permissions.isDirectoryEnteringAllowed() && permissions.isDirectoryCreationAllowed() && permissions.isFileCreationAllowed() && permissions.isDirectoryPurgingAllowed() && permissions.isDeletionAllowed();
        }
        else {
            sb.append('c');
            canRead = permissions.isFileReadingAllowed();
            canWrite = permissions.isFileWritingAllowed() && permissions.isFileAppendingAllowed() && permissions.isDeletionAllowed() && permissions.isRenamingAllowed();
        }
        if (canRead && canWrite) {
            sb.append(MLSDParser.LABELS[0]);
        }
        else if (canRead) {
            sb.append(MLSDParser.LABELS[6]);
        }
        else if (canWrite) {
            sb.append(MLSDParser.LABELS[14]);
        }
        else {
            sb.append(MLSDParser.LABELS[5]);
        }
        return sb.toString();
    }
    
    private boolean isDirectoryEntry(final MLSEntry mlsEntry) {
        final MLSEntry.Type type = mlsEntry.getType();
        return MLSEntry.Type.CURRENT_DIRECTORY == type || MLSEntry.Type.PARENT_DIRECTORY == type || MLSEntry.Type.DIRECTORY == type;
    }
    
    @Override
    public Date getFileDate(final String s) {
        try {
            return new SimpleDateFormat(MLSDParser.LABELS[10]).parse(s);
        }
        catch (ParseException e) {
            return null;
        }
    }
    
    @Override
    public Date getDateTime(final FtpFile ftpFile) throws ParseException {
        try {
            return new SimpleDateFormat(MLSDParser.LABELS[8]).parse(ftpFile.getDate() + " " + ftpFile.getTime());
        }
        catch (ParseException e) {
            return null;
        }
    }
    
    // decodes the string table, read in two blocks of length-prefixed chunks
    static {
        final String[] tmp = new String[15];
        int tmp_idx = 0;
        String data = "";
        int len = "".length();
        char chunk_size = '\t';
        int chunk_idx = -1;
    outer:
        while (true) {
            int key = 3;
            chunk_idx++;
            String chunk = data.substring(chunk_idx, chunk_idx + chunk_size);
            int block = -1;
            while (true) {
                final char[] cachedDecoded = chunk.toCharArray();
                for (int j = 0; j < cachedDecoded.length; ++j) {
                    int mask;
                    switch (j % 7) {
                        case 0: {
                            mask = 0x4C;
                            break;
                        }
                        case 1: {
                            mask = 0x60;
                            break;
                        }
                        case 2: {
                            mask = 0x45;
                            break;
                        }
                        case 3: {
                            mask = 0x55;
                            break;
                        }
                        case 4: {
                            mask = 0x49;
                            break;
                        }
                        case 5: {
                            mask = 0x68;
                            break;
                        }
                        default: {
                            mask = 0xA;
                            break;
                        }
                    }
                    cachedDecoded[j] = (char)(cachedDecoded[j] ^ (key ^ mask));
                }
                final String value = new String(cachedDecoded).intern();
                switch (block) {
                    case 0: {
                        tmp[tmp_idx++] = value;
                        if ((chunk_idx += chunk_size) < len) {
                            chunk_size = data.charAt(chunk_idx);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        tmp[tmp_idx++] = value;
                        if ((chunk_idx += chunk_size) < len) {
                            chunk_size = data.charAt(chunk_idx);
                            continue outer;
                        }
                        data = "";
                        len = "".length();
                        chunk_size = '\n';
                        chunk_idx = -1;
                        break;
                    }
                }
                key = 84;
                chunk_idx++;
                chunk = data.substring(chunk_idx, chunk_idx + chunk_size);
                block = 0;
            }
        }
        LABELS = tmp;
        label9 = MLSDParser.LABELS[9];
        label13 = MLSDParser.LABELS[13];
        label12 = MLSDParser.LABELS[12];
        label1 = MLSDParser.LABELS[1];
        label7 = MLSDParser.LABELS[7];
        label2 = MLSDParser.LABELS[2];
        fileDatePattern = MLSDParser.LABELS[10];
        entryAssembler = new MLSEntryAssembler();
    }
}
