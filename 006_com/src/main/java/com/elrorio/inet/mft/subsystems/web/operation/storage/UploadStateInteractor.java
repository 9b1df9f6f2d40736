package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.UploadSessionRepository;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

public class UploadStateInteractor extends AbstractInteractor<Predicate<String>, List<UploadSessionInfo>> {

    private final Resources resources;

    private static final String[] strings;

    // decodes the packed string constants: each segment is XOR-ed with a rotating key
    static {
        final int[] keys = {7, 108, 36, 87, 57, 11, 119};
        final String packed = "";
        final String[] decoded = new String[2];
        int count = 0;
        int offset = 0;
        int length = 29;
        while (true) {
            final char[] chars = packed.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (120 ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                break;
            }
            length = packed.charAt(offset);
            offset++;
        }
        strings = decoded;
    }

    public UploadStateInteractor(HttpServletRequest request, Resources resources) {
        super(request);
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }


    @Override
    public List<UploadSessionInfo> call(Predicate<String> filter, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(filter, context);
        try {
            List<UploadSessionInfo> uploads = context.uploadSessionRepository.filter(filter).stream()
                    .map(this::infoFor)
                    .collect(Collectors.toList());
            cleanupUploadRepository(uploads, context.uploadSessionRepository);
            return uploads;
        } catch (Throwable e) {
            throw new Validator.ValidationException(strings[1]);
        }
    }


    private void cleanupUploadRepository(List<UploadSessionInfo> uploads, UploadSessionRepository repository) {
        uploads.stream()
                .filter(e -> UploadSessionInfo.State.CANCELED == e.state
                        || UploadSessionInfo.State.COMPLETE == e.state
                        || UploadSessionInfo.State.ERROR == e.state)
                .forEach(e -> repository.remove(e.id));
    }


    private void validate(Predicate<String> filter, OperationContext context) throws Validator.ValidationException {
        if (filter == null || context.uploadSessionRepository == null) {
            throw new Validator.ValidationException(strings[0]);
        }
    }


    private UploadSessionInfo infoFor(UploadSession session) {
        final UploadProgress progress = session.update();
        final UploadSessionInfo.State state = stateOf(progress);

        return new UploadSessionInfo(
                session.id,
                state,
                progress.getProgressPercent(),
                progress.getBytesRead(),
                state.statusMessage(progress, resources),
                state.timeMessage(progress, resources),
                session.isPausable(),
                session.isCancellable()
        );
    }


    private UploadSessionInfo.State stateOf(UploadProgress progress) {
        switch (progress.state) {
            case Uploading:
            case Copying:
                return UploadSessionInfo.State.IN_PROGRESS;
            case Complete:
                return UploadSessionInfo.State.COMPLETE;
            case Paused:
                return UploadSessionInfo.State.PAUSED;
            case Pending:
                return UploadSessionInfo.State.QUEUED;
            case Canceled:
                return UploadSessionInfo.State.CANCELED;
            case Error:
                return UploadSessionInfo.State.ERROR;
            default:
                return UploadSessionInfo.State.UNKNOWN;
        }
    }

}
