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

    public DownloadArchiveInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public DownloadOperation call(List<String> files, OperationContext context) throws OperationException, Validator.ValidationException {
        DownloadOperation operation;
        String now = new SimpleDateFormat(formats[1]).format(new Date());
        String zipName = String.format(formats[0], now);
        String downloadableFileName = String.format(formats[2], now);
        try {
            validate(files);
            operation = new DownloadOperation(new ZipFileOperation(files,context.userSessionFactory, context.userSession, zipName, downloadableFileName, resources));
        } catch(Validator.ValidationException e) {
            throw e;
        }  catch (Throwable t) {
            throw OperationException.wrap(t);
        }
        return operation;
    }

    private void validate(List<String> filenames) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertFilenameValid(filenames.toArray(new String[filenames.size()]));
    }

    private static final String[] formats = decode("", 14, 3);

    // Reverses the XOR encoding of the packed string constants; each further entry's length is the character before it
    private static String[] decode(String packed, int firstLength, int count) {
        int[] key = {106, 67, 14, 7, 8, 119, 75};
        String[] result = new String[count];
        int resultIndex = 0;
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (95 ^ key[index % 7]));
                index++;
            } while (index < chars.length);
            result[resultIndex++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return result;
            }
            length = packed.charAt(offset);
        }
    }
}
