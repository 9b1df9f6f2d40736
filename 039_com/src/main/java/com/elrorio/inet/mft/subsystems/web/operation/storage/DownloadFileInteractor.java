package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.DetailedOperationException;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.operation.WriteOperationException;
import com.elrorio.inet.mft.operation.CloseOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.ReadFileOperation;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.ZipCompressionService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

public class DownloadFileInteractor extends AbstractInteractor<String, StreamingOutput> {

    private static final int BUFFER_SIZE = 256 * 1024;
    private static final CompressionService COMPRESSION_SERVICE = new ZipCompressionService();
    private final long offset;
    private final boolean compressed;
    private final String token;
    private static final String[] MESSAGES = new String[6];

    public DownloadFileInteractor(HttpServletRequest request, long offset, boolean compressed, String token) {
        super(request);
        this.offset = offset;
        this.compressed = compressed;
        this.token = token;
    }

    @Override
    public StreamingOutput call(String filename, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(filename);
        try {
            VirtualFile file = context.operationService.getFile(context.operationContext, filename);
            InputStream content = context.operationService.openInputStream(context.operationContext, file, offset);
            InputStream is = compressed ? COMPRESSION_SERVICE.compress(new BufferedInputStream(content, BUFFER_SIZE)) : new BufferedInputStream(content, BUFFER_SIZE);
            return transfer(new ReadFileOperation(is, file, context.operationService, context.operationContext));
        } catch (Exception e) {
            throw processError(e);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private StreamingOutput transfer(final TransferOperation.Read op) {
        return new StreamingOutput() {
            @Override
            public void write(OutputStream os) throws IOException, WebApplicationException {
                try {
                    op.transfer(os, new TransferOperation.Listener() {
                        @Override public void onStart(TransferOperation op) {updateState(DownloadStateRegistry.State.PENDING);}
                        @Override public void onProgress(TransferOperation op) {updateState(DownloadStateRegistry.State.IN_PROGRESS);}
                        @Override public void onComplete(TransferOperation op) {updateState(DownloadStateRegistry.State.COMPLETE);}
                        @Override public void onError(TransferOperation op, Throwable e) {updateState(DownloadStateRegistry.State.ERROR);}
                    });
                } catch (Exception e) {
                    throw new WebApplicationException(processError(e));
                }
            }
        };
    }

    private void validate(String filename) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(filename);
    }

    private void updateState(DownloadStateRegistry.State state) {
        if (token != null && !token.isEmpty())
            registry(request.getSession()).put(token, state);
    }

    private DownloadStateRegistry registry(HttpSession session) {
        return new DownloadStateRegistry.Factory().get(session);
    }

    private Validator.ValidationException processError(Exception e) {
        if (e instanceof WrappedOperationException) return new Validator.ValidationException(MESSAGES[0]);
        if (e instanceof DetailedOperationException) return new Validator.ValidationException(MESSAGES[3]);
        if (e instanceof WriteOperationException) return new Validator.ValidationException(MESSAGES[5]);
        if (e instanceof CloseOperationException) return new Validator.ValidationException(MESSAGES[1]);
        if (e instanceof TaggedOperationException) return new Validator.ValidationException(MESSAGES[2]);
        return new Validator.ValidationException(MESSAGES[4]);
    }

    // message texts are stored encoded and decoded once when the class loads
    static {
        int count = decode("", '%', 12, MESSAGES, 0);
        decode("", '"', 13, MESSAGES, count);
    }

    // each chunk after the first is prefixed by a char holding its length
    private static int decode(String packed, int firstLength, int key, String[] target, int index) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) return index;
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0: return 22;
            case 1: return 53;
            case 2: return 62;
            case 3: return 119;
            case 4: return 120;
            case 5: return 54;
            default: return 77;
        }
    }
}
