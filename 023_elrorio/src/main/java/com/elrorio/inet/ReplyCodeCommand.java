package com.elrorio.inet;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.PermissionBits;
import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.packet.AuthFailureFactory;
import com.elrorio.inet.packet.AuthRequest;
import com.elrorio.inet.packet.ExceptionResponse;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * Command that sends a path together with a three-digit permission value.
 */
public class ReplyCodeCommand implements PacketReader2 {

    protected String replyText;

    protected Integer replyCode;

    public static int commandCount;

    private static final String message = xorDecrypt(
            toXorChars(""));

    public ReplyCodeCommand() {
    }

    public String getReplyText() {
        return replyText;
    }

    /**
     * @throws IllegalArgumentException if <code>replyText</code> is not a valid string
     */
    public void setReplyText(String replyText) {
        Assert.isValidString(replyText);
        this.replyText = replyText;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public void setReplyCode(int replyCode) {
        this.replyCode = new Integer(replyCode);
    }

    /**
     * Returns whether both the text and the code are set.
     */
    public boolean hasNext() {
        return (replyText != null && replyCode != null);
    }

    /**
     * Sends the built packet and checks the response.
     *
     * @throws AuthException if the response is not a success response
     */
    public void read(AuthRequest channel)
            throws AuthException {
        Assert.isValidState(hasNext(), message);
        AbstractPacket command = buildCommand();
        AbstractPacket msg = channel.send(command);
        if (!isSuccess(msg)) {
            throw createError(command, msg);
        }
    }

    /**
     * Builds the packet, splitting the code into its three decimal digits.
     */
    protected AbstractPacket buildCommand() {

        int n = commandCount;
        FileAttributes fileAttributes = new FileAttributes();
        PermissionBits minusNumber1 = new PermissionBits(
                replyCode.intValue() / 100);
        PermissionBits minusNumber2 =
                new PermissionBits(replyCode.intValue() / 10 % 10);
        PermissionBits minusNumber3 =
                new PermissionBits(replyCode.intValue() % 10);
        FilePermissions permissions = new FilePermissions(FileType.UNKNOWN,
                minusNumber1, minusNumber2, minusNumber3);
        fileAttributes.setPermissions(permissions);
        PathAttributesPacket packet =
                new PathAttributesPacket(replyText, fileAttributes);
        if (AbstractEvent.counter != 0) {
            n++;
            commandCount = n;
        }
        return packet;
    }

    protected boolean isSuccess(AbstractPacket msg) {
        return msg.getClass().equals(CodeMessage.class) && ((CodeMessage) msg).getCode() == 0;
    }

    protected AuthException createError(AbstractPacket request,
                                        AbstractPacket response) {
        if (response.getClass().equals(CodeMessage.class)) {
            return AuthFailureFactory.create(
                    (CodeMessage) response, replyText);
        }
        return new ExceptionResponse(request, response);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String xorDecrypt(char[] data) {

        int key;
        int length = data.length;

        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 125;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
