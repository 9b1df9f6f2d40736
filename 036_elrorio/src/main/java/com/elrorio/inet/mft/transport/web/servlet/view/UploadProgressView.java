package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.SizeFormat;
import com.elrorio.inet.mft.transport.web.multipart.UploadProgress;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadProgressView extends JavaScriptCallbackView {

    private static final double SPEED_FACTOR = 1.024d;
    private final UploadProgress progress;
    private final TaggedProperties resources;
    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public UploadProgressView(UploadSession uploadSession, TaggedProperties resources) {
        this.progress = uploadSession.progress;
        Assert.notNull(resources);
        this.resources = resources;
    }

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        initModel(model, request);
        super.prepareWriter(model, request, writer);
    }

    private void initModel(Map<String, Object> model, HttpServletRequest request) {
        model.put(STRINGS[14], getState());
        model.put(STRINGS[15], getProgressPercent());
        model.put(STRINGS[13], getProgressMessage());
        model.put(STRINGS[12], getTimeMessage());
    }

    private String getState() {
        switch (progress.state) {
            case Pending:
                return STRINGS[5];
            case Uploading:
            case Copying:
                return STRINGS[0];
            case Complete:
                return STRINGS[1];
            case Canceled:
                return STRINGS[2];
            case Error:
                return STRINGS[3];
            default:
                return STRINGS[4];
        }
    }

    private String getProgressMessage() {
        switch (progress.state) {
            case Pending:
                return "";
            case Uploading:
                return getUploadProgressMessage();
            case Copying:
            case Complete:
                return getCopyProgressMessage();
            case Error: {
                String key = progress.getErrorKey();
                return getMessage(key != null ? key : STRINGS[16]);
            }
            default:
                return getMessage(STRINGS[17]);
        }
    }

    private String getUploadProgressMessage() {
        Format sizeFormat = new SizeFormat();
        long bytes = progress.getBytesRead();
        long total = progress.getBytesTotal();
        if (total == -1)
            //bytes formatted: current receiving speed (bytes per second)
            return getMessage(STRINGS[8], sizeFormat.format(bytes), getSpeedMessage());
        else
            //bytes formatted, total formatted: progress (percents), current receiving speed (bytes per second)
            return getMessage(STRINGS[9], sizeFormat.format(bytes), sizeFormat.format(total), progress.getUploadProgress(), getSpeedMessage());
    }

    private String getCopyProgressMessage() {
        Format sizeFormat = new SizeFormat();
        //                                          filename, bytes formatted, total formatted, progress (percents), copy speed (bytes per second)
        return getMessage(STRINGS[7], progress.getFilename(), sizeFormat.format(progress.getBytesRead()), sizeFormat.format(progress.getBytesTotal()), progress.getCopyProgress(), getSpeedMessage());
    }

    private String getSpeedMessage() {
        //current receiving/copy speed (bytes per second)
        return getMessage(STRINGS[6], SPEED_FACTOR * progress.getSpeed());
    }

    private String getTimeMessage() {
        Format timeFormat = new TimeFormat();
        long elapsedTime = progress.getElapsedTime();
        long remainingTime = progress.getRemainingTime();
        if (remainingTime == -1) {
            // elapsed time formatted
            return getMessage(STRINGS[10], timeFormat.format(elapsedTime));
        } else
            // elapsed time formatted, remaining time formatted
            return getMessage(STRINGS[11], timeFormat.format(elapsedTime), timeFormat.format(remainingTime));
    }

    private String getMessage(String key, Object... args) {
        String format = resources.getProperty(key);
        return (args == null || format == null) ? format : new MessageFormat(format).format(args);
    }

    private int getProgressPercent() {
        return progressPercent(progress.isUploading() ? progress.getUploadProgress() : progress.getCopyProgress());
    }

    private int progressPercent(double progress) {
        return (Double.isNaN(progress) || Double.isInfinite(progress))
                ? -1
                : new BigDecimal(String.valueOf(progress)).setScale(2, RoundingMode.HALF_EVEN)
                .scaleByPowerOfTen(2)
                .intValue();
    }

    private static class TimeFormat extends Format {
        private static final String timePattern;

        static {
            timePattern = decodePattern("");
        }

        private final MessageFormat format = new MessageFormat(timePattern);

        // XOR-decodes the encoded pattern constant
        private static String decodePattern(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 7;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            return format(Long.valueOf(obj.toString()).longValue(), toAppendTo, pos);
        }

        public StringBuffer format(long millis, StringBuffer toAppendTo, FieldPosition pos) {
            int hours = (int) ((millis / (1000 * 60 * 60)) % 24);
            int minutes = (int) ((millis / (1000 * 60)) % 60);
            int seconds = (int) ((millis / 1000) % 60);

            toAppendTo.append(format.format(new Object[]{hours, minutes, seconds}));
            return toAppendTo;
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;
        }
    }
}
