package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class MLSDParser implements FtpFileParser {
    private static final MLSEntryAssembler assembler;
    private static final String factKeyB;
    private static final String factKeyC;
    private static final String factKeyD;
    private static final String factKeyE;
    private static final String factKeyF;
    private static final String factKeyG;
    private static final String factKeyH;
    private static final String[] literals;
    
    static {
        String[] ao = new String[15];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        int key = 112;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char ac[] = s.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < ac.length; j++) {
                char c = ac[j];
                switch (j % 7) {
                    case 0:
                        ac[j] = (char) (c ^ (key ^ 0x5a));
                        break;

                    case 1:
                        ac[j] = (char) (c ^ (key ^ 0x70));
                        break;

                    case 2:
                        ac[j] = (char) (c ^ (key ^ 0x7c));
                        break;

                    case 3:
                        ac[j] = (char) (c ^ (key ^ 0x55));
                        break;

                    case 4:
                        ac[j] = (char) (c ^ (key ^ 0x50));
                        break;

                    case 5:
                        ac[j] = (char) (c ^ (key ^ 0x33));
                        break;

                    default:
                        ac[j] = (char) (c ^ (key ^ 0x1b));
                        break;
                }
            }

            ao[count++] = new String(ac).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = s.charAt(pos);
                continue;
            }
            if (secondBlock)
                break;
            // the remaining strings come from a second block with its own key
            secondBlock = true;
            s = "";
            length = "".length();
            chunkLength = '\t';
            pos = -1;
            key = 52;
        }
        literals = ao;
        factKeyC = literals[2];
        factKeyB = literals[4];
        factKeyH = literals[5];
        factKeyG = literals[7];
        factKeyE = literals[13];
        factKeyD = literals[3];
        factKeyF = literals[10];
        assembler = new MLSEntryAssembler();
    }

    public MLSDParser() {
    }

	public FtpFile parse(String line) {
        line = line.trim();
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        MLSEntry localMLSEntry = assembler.restoreEntry(line);
        FtpFile localFtpFile = new FtpFile(localMLSEntry.getPathname(), line,
                this);
        if ((localFtpEventListener != null)
                && (localMLSEntry.getSize() != null))
            localFtpFile.setFilesize(localMLSEntry.getSize().toString());
        if ((localFtpEventListener != null)
                && (localMLSEntry.getType() != null)
                && (localMLSEntry.getType().getName().contains(literals[14])))
            localFtpFile.setDirectory(true);
        if ((localFtpEventListener != null)
                && (localMLSEntry.getPermissions() != null))
            localFtpFile.setPermission(formatPermissions(localMLSEntry));
        Date localDate = localMLSEntry.getLastModificationDate();
        if (localFtpEventListener != null) {
            if (localDate == null)
                return localFtpFile;
            localDate = localMLSEntry.getLastModificationDate();
        }
        localFtpFile.setDate(new SimpleDateFormat(literals[11]).format(localDate));
        localFtpFile.setTime(new SimpleDateFormat(literals[12]).format(
                localDate));
        return localFtpFile;
    }

    @Override
	public Enumeration parse(BufferedReader fileInputStream)
            throws IOException {
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        Vector<FtpFile> files = new Vector<FtpFile>();
        String str = "";
        while ((str = fileInputStream.readLine()) != null) {
            if (localFtpEventListener == null)
                break;
            files.add(parse(str));
        }
        return files.elements();
    }

    private String formatPermissions(MLSEntry localMLSEntry) {
        MLSEntry.Permissions localPermissions = localMLSEntry.getPermissions();
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        boolean flag3 = false;
        boolean flag4 = false;
        StringBuilder localStringBuilder = new StringBuilder();
        boolean directory = isDirectoryType(localMLSEntry);
        if (localFtpEventListener == null) {
            localPermissions.isFileWritingAllowed();
            if (directory)
                localStringBuilder.append(literals[1]);
            localStringBuilder.append(literals[9]);
            return localStringBuilder.toString();
        }
        if (directory) {
            localStringBuilder.append('d');
            flag3 = (localPermissions.isDirectoryEnteringAllowed())
                    && localPermissions.isListingAllowed();
            flag4 = (localPermissions.isDirectoryEnteringAllowed())
                    && localPermissions.isDirectoryCreationAllowed()
                    && localPermissions.isFileCreationAllowed()
                    && localPermissions.isDirectoryPurgingAllowed()
                    && localPermissions.isDeletionAllowed();
        } else {
            localStringBuilder.append('c');
            flag3 = (localPermissions.isFileReadingAllowed());
            flag4 = (localPermissions.isFileWritingAllowed())
                    && localPermissions.isFileAppendingAllowed()
                    && localPermissions.isDeletionAllowed()
                    && localPermissions.isRenamingAllowed();
        }
        if ((flag3) && (flag4))
            localStringBuilder.append(literals[8]);
        else if (flag3)
            localStringBuilder.append(literals[6]);
        else if (flag4)
            localStringBuilder.append(literals[1]);
        else
            localStringBuilder.append(literals[9]);
        return localStringBuilder.toString();
    }

    private boolean isDirectoryType(MLSEntry localMLSEntry) {
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        MLSEntry.Type localType = localMLSEntry.getType();
        if (MLSEntry.Type.CURRENT_DIRECTORY == localType)
            return true;
        if (localFtpEventListener == null)
            return false;
        if (MLSEntry.Type.PARENT_DIRECTORY == localType)
            return true;
        if (MLSEntry.Type.DIRECTORY == localType)
            return true;
        return false;
    }
    
    @Override
	public Date getFileDate(String token) {
        try {
            SimpleDateFormat locSimpleDateFormat = new SimpleDateFormat(literals[5]);
            return locSimpleDateFormat.parse(token);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        try {
            SimpleDateFormat locSimpleDateFormat = new SimpleDateFormat(literals[0]);
            return locSimpleDateFormat.parse(file.getDate() + " " + file.getTime());
        } catch (ParseException ex) {
            return null;
        }
    }
}
