package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.AbortOperationException;
import com.elrorio.inet.mft.operation.CauseOperationException;
import com.elrorio.inet.mft.operation.NamedOperationException;
import com.elrorio.inet.mft.operation.TimeoutOperationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.ReadFileOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.ZipCompressionService;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

public class DownloadFileInteractor extends AbstractInteractor<String, DownloadOperation> {

    private static final CompressionService COMPRESSION_SERVICE = new ZipCompressionService();

    private static final int BUFFER_SIZE = 256 * 1024;

    private final long offset;
    private final boolean compressed;

    public DownloadFileInteractor(HttpServletRequest request, long offset, boolean compressed) {
        super(request);
        this.offset = offset;
        this.compressed = compressed;
    }

    @Override
    public DownloadOperation call(String filename, OperationContext context) throws OperationException,
            Validator.ValidationException {
        validate(filename);
        try {
            VirtualFile file = context.userSession.resolveFile(filename);

            InputStream stream = context.userSession.openInputStream(file, offset);
            try {
                stream = compressed ? COMPRESSION_SERVICE.compress(new BufferedInputStream(stream, BUFFER_SIZE))
                                    : new BufferedInputStream(stream, BUFFER_SIZE);
            } catch (Exception e) {
                throw passThrough(e);
            }
            InputStream finalStream = stream;
            return new DownloadOperation(
                    new ReadFileOperation(finalStream,
                                          file,
                                          context.userSession
                    )
            ) {
                @Override
                protected Exception wrapError(Exception e) {
                    return processError(e);
                }
            };
        } catch (Exception e) {
            throw processError(e);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String filename) throws Validator.ValidationException {
        new VirtualFileSystemValidator().assertFilenameValid(filename);
    }

    private Validator.ValidationException processError(Exception e) {
        try {
            throw e;
        } catch (NamedOperationException e1) {
            return new Validator.ValidationException(errorMessages[3]);
        } catch (CauseOperationException e1) {
            return new Validator.ValidationException(errorMessages[2]);
        } catch (TimeoutOperationException e1) {
            return new Validator.ValidationException(errorMessages[5]);
        } catch (AbortOperationException e1) {
            return new Validator.ValidationException(errorMessages[1]);
        } catch (WrappedOperationException e1) {
            return new Validator.ValidationException(errorMessages[0]);
        } catch (Exception e1) {
            return new Validator.ValidationException(errorMessages[4]);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private static final String[] errorMessages;

    // Unpacks the message table: length-prefixed segments, a first block decoded with key 57,
    // then a second block decoded with key 21.
    static {
        String[] result = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '#';
        int position = -1;
        int key = 57;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 0x7A;
                        break;
                    case 1:
                        mask = 0x24;
                        break;
                    case 2:
                        mask = 0x1C;
                        break;
                    case 3:
                        mask = 0x79;
                        break;
                    case 4:
                        mask = 0x6F;
                        break;
                    case 5:
                        mask = 0x5E;
                        break;
                    default:
                        mask = 0x60;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '"';
            position = -1;
            key = 21;
            lastBlock = true;
        }
        errorMessages = result;
    }

}
