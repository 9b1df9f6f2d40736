package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DownloadArchiveInteractor implements Interactor<List<String>, DownloadOperation> {

    private final Resources resources;
    private static final String[] patterns;
    public DownloadArchiveInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public DownloadOperation call(List<String> file, OperationContext context) throws OperationException, Validator.ValidationException {
        String datePattern = patterns[0];
        String date = new SimpleDateFormat(datePattern).format(new Date());
        String archiveName = String.format(patterns[1], date);
        String[] markers = AbstractInteractor.getMarkers();
        String archiveFilename = String.format(patterns[2], date);
        DownloadOperation downloadOperation = null;
        try {
            validate(file);
            downloadOperation = new DownloadOperation(new ZipFileOperation(file, context.operationService, context.operationContext, archiveName, archiveFilename, resources));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable throwable) {
            throw OperationException.wrap(throwable);
        }
        if (!Parameters.isEnabled())
            AbstractInteractor.setMarkers(new String[2]);
        return downloadOperation;
    }

    private void validate(List<String> file) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertFilenameValid(file.toArray(new String[file.size()]));
    }

    // Decodes the obfuscated string table; each chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (87 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        patterns = decoded;
    }
}
