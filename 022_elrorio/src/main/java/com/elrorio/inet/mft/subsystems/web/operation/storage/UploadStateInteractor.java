package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.web.common.SizeFormat;
import com.elrorio.util.ByteSize;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;

import javax.servlet.http.HttpServletRequest;

public class UploadStateInteractor extends UploadInteractor<String, UploadSessionInfo> {

    private final Resources resources;

    public UploadStateInteractor(HttpServletRequest request, Resources resources) {
        super(request);
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public UploadSessionInfo call(String id, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(id);
        UploadSession session = sessionFor(id);
        UploadProgress progress = session.update();
        UploadSessionInfo.State state = stateOf(progress);

        // self clean any canceled, completed or errored uploads.
        if (UploadSessionInfo.State.CANCELED == state || UploadSessionInfo.State.COMPLETE == state || UploadSessionInfo.State.ERROR == state) {
            removeSession(session);
        }
        return new UploadSessionInfo(session.id, state, progressPercentOf(progress), statusMessageOf(progress), timeMessageOf(progress));
    }


    private void validate(String id) throws Validator.ValidationException {
        if (id == null || id.isEmpty()) {
            throw new Validator.ValidationException(messages[6]);
        }
        UploadSession session = sessionFor(id);
        if (session == null || !session.id.equals(id)) {
            throw new Validator.ValidationException(messages[2]);
        }
    }

    private UploadSessionInfo.State stateOf(UploadProgress progress) {
        switch (progress.state) {
            case Pending:
                return UploadSessionInfo.State.QUEUED;
            case Uploading:
            case Copying:
                return UploadSessionInfo.State.IN_PROGRESS;
            case Canceled:
                return UploadSessionInfo.State.CANCELED;
            case Complete:
                return UploadSessionInfo.State.COMPLETE;
            case Error:
                return UploadSessionInfo.State.ERROR;
            default:
                return UploadSessionInfo.State.UNKNOWN;
        }
    }

    private String statusMessageOf(UploadProgress progress) {
        switch (progress.state) {
            case Pending:
                return "";
            case Uploading:
                return uploadProgressMessageOf(progress);
            case Copying:
                return copyProgressMessageOf(progress);
            case Complete:
                return copyProgressMessageOf(progress);
            case Error:
                return resources.getString(progress.getErrorKey() != null ? progress.getErrorKey() : messages[2]);
            default:
                return resources.getString(messages[1]);
        }
    }

    private String uploadProgressMessageOf(UploadProgress progress) {
        Format format = new SizeFormat();

        if (progress.getBytesTotal() == -1) {
            return resources.getString(messages[7], format.format(progress.getBytesRead()), speedMessage(progress));
        } else {
            return resources.getString(messages[3], format.format(progress.getBytesRead()), format.format(progress.getBytesTotal()), progress.getUploadProgress(), speedMessage(progress));
        }
    }

    private String copyProgressMessageOf(UploadProgress progress) {
        Format format = new SizeFormat();
        return resources.getString(messages[8], progress.getFilename(), format.format(progress.getBytesRead()), format.format(progress.getBytesTotal()), progress.getCopyProgress(), speedMessage(progress));
    }

    private String speedMessage(UploadProgress progress) {
        ByteSize bytes = ByteSize.ofBytes(progress.getBytesRead());
        long kilobytes = bytes.getKilobytes();
        long seconds = Time.millis(progress.getElapsedTime()).toSeconds();
        double speed = ((double) kilobytes / (double) seconds);
        return resources.getString(messages[0], speed);
    }

    private String timeMessageOf(UploadProgress progress) {
        Format format = new TimeFormat();
        long elapsed = progress.getElapsedTime();
        long remaining = progress.getRemainingTime();
        if (remaining == -1) {
            return resources.getString(messages[4], format.format(elapsed));
        } else {
            return resources.getString(messages[5], format.format(elapsed), format.format(remaining));
        }
    }

    private int progressPercentOf(UploadProgress progress) {
        double percent = 0;
        if (progress.isUploading()) {
            percent = progress.getUploadProgress();
        } else {
            if (progress.isCopying()) {
                percent = progress.getCopyProgress();
            } else {
                percent = Double.NaN;
            }
        }
        return percentFor(percent);
    }

    private int percentFor(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return -1;
        } else {
            return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_EVEN).scaleByPowerOfTen(2).intValue();
        }
    }

    private static final int[] MESSAGE_MASK = {16, 86, 48, 115, 76, 95, 5};

    private static final String[] messages;

    static {
        String[] texts = new String[9];
        int count = unpack("", '$', 117, texts, 0);
        unpack("", '&', 88, texts, count);
        messages = texts;
    }

    // Splits a packed string into encoded chunks; every chunk after the first is preceded by a char holding its length.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(packed.substring(position, position + chunkLength), key, MESSAGE_MASK);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    private static String decode(String text, int key, int[] mask) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
        }
        return new String(chars).intern();
    }

    private static class TimeFormat extends Format {
        private static final int[] PATTERN_MASK = {60, 39, 9, 83, 22, 53, 49};

        private final MessageFormat format;
        private static final String pattern;

        static {
            pattern = decode("", 34, PATTERN_MASK);
        }

        public TimeFormat() {
            this.format = new MessageFormat(pattern);
        }

        @Override
        public StringBuffer format(Object obj, StringBuffer buffer, FieldPosition field) {
            return format(Long.valueOf(obj.toString()).longValue(), buffer, field);
        }

        public StringBuffer format(long timestamp, StringBuffer buffer, FieldPosition field) {
            int hours = (int) ((timestamp / (1000 * 60 * 60)) % (long) 24);
            int minutes = (int) ((timestamp / (1000 * 60)) % (long) 60);
            int seconds = (int) ((timestamp / 1000) % (long) 60);

            buffer.append(this.format.format(new Object[]{hours, minutes, seconds}));

            return buffer;
        }

        @Override
        public Object parseObject(String s, ParsePosition position) {
            return null;
        }
    }

}
