package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ErrorMessage implements Message<ErrorMessage.Handler> {

    private ErrorCode code;
    private String description;
    private String details;

    public ErrorMessage(ErrorCode code, String description, String details) {
        Assert.notNull(code);

        this.code = code;

        Assert.notNull(description);

        this.description = description;

        Assert.notNull(details);

        this.details = details;
    }

    public ErrorMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ErrorCode getCode() {
        return code;
    }

    public void setCode(ErrorCode code) {
        Assert.notNull(code);

        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);

        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        Assert.notNull(details);

        this.details = details;
    }

    public String toString() {
        return labels[1] + code + '\'' +
                labels[0] + description + '\'' +
                labels[2] + details + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(ErrorMessage message, ManagementConnection connection);
    }

    private static final String[] labels = new String[]{
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars(""))
    };

    // Strings shorter than two characters get an extra XOR before the cyclic key is applied.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x51;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "2\u001ccOQ".charAt(i % 5);
        return new String(chars).intern();
    }
}
