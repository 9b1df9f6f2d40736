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
    private static final String[] formatStrings;

    // Decodes the string table: length-prefixed parts, each XOR-masked.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] c = encoded.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int k = i % 7;
                c[i] = (char) (c[i] ^ (14 ^ (k == 0 ? 22 :
                        k == 1 ? 108 :
                                k == 2 ? 9 :
                                        k == 3 ? 29 :
                                                k == 4 ? 99 :
                                                        k == 5 ? 2 :
                                                                15)));
                i++;
            } while (i < c.length);
            strings[count++] = new String(c).intern();
            if ((offset += partLength) >= length)
                break;
            partLength = encoded.charAt(offset);
        }
        formatStrings = strings;
    }

    public DownloadArchiveInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public DownloadOperation call(List<String> filenames, OperationContext context) throws Validator.ValidationException, OperationException {
        String[] formats = formatStrings;
        String date = new SimpleDateFormat(formats[2]).format(new Date());
        String[] markers = AbstractInteractor.getMarkers();
        String fileName = String.format(formats[1], date);
        String destFileName = String.format(formats[0], date);
        DownloadOperation operation;
        try {
            validate(filenames);

            operation = new DownloadOperation(
                    new ZipFileOperation(filenames, context.operationService, context.operationContext,
                            fileName, destFileName, resources));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
        if (Parameters.level() == 0)
            AbstractInteractor.setMarkers(new String[1]);
        return operation;
    }

    private void validate(List<String> filenames) throws Validator.ValidationException {
        VirtualFileSystemValidator v = new VirtualFileSystemValidator();
        v.assertFilenameValid(filenames.toArray(new String[filenames.size()]));
    }
}
