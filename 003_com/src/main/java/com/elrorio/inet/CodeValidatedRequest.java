package com.elrorio.inet;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.PermissionTriad;
import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.inet.ftp3.ExceptionFactory;
import com.elrorio.inet.ftp3.RemoteTransferException;
import com.elrorio.inet.ftp3.RequestExecutor;
import com.elrorio.inet.ftp3.UnexpectedResponseException;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class CodeValidatedRequest implements RemoteRequest {
    //~ Static fields/initializers ---------------------------------------------------------------------------------

    public static int callCount = 0;

    private static final String ENCODING = decode(prepare(""));

    //~ Instance fields --------------------------------------------------------------------------------------------

    protected String target;

    protected Integer resultCode;

    //~ Methods ----------------------------------------------------------------------------------------------------

    /**
     * Gets the target remote file/folder to validate the resulting code
     * for.
     * @return The target remote file/folder.
     */
    public String getTarget() {
        return target;
    }

    /**
     * Sets the target remote file/folder to validate the resulting code
     * for.  This property MUST be set before the call to execute.
     * @param target The target remote file/folder.
     */
    public void setTarget(String target) {
        Assert.isValidString(target);

        this.target = target;
    }

    /**
     * Gets the value that this request expects the <code>target</code> file's
     * resulting permissions code to be.
     * @return The expected resulting permissions code.
     */
    public int getResultCode() {
        return resultCode.intValue();
    }

    /**
     * Sets the value that this request expects the <code>target</code> file's
     * resulting permissions code to be.  This property MUST be set before the
     * call to execute.
     * @param resultCode The expected resulting permissions code.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = new Integer(resultCode);
    }

    /**
     * Checks that all required parameters have been set.
     * @return Whether or not this object has all of the parameters set
     *         that it needs to issue a request to the server.
     */
    public boolean isReady() {
        return target != null && resultCode != null;
    }

    /**
     * Executes this command, sending the permission code for the target
     * and checking that the server accepted it.
     * @param operation The operation mechanism for executing the code.
     * @throws RemoteTransferException On any error running or validating the results of executing this command.
     */
    public void execute(RequestExecutor operation) throws RemoteTransferException {
        Assert.isValidState(isReady(), ENCODING);

        final BaseMessage request = buildRequest();
        final BaseMessage response = operation.execute(request);

        if (isSuccess(response)) {
            return;
        }

        throw buildError(request, response);
    }

    protected BaseMessage buildRequest() {
        final int callCount = CodeValidatedRequest.callCount;
        final UnixAttributes attributes = new UnixAttributes();
        final PermissionTriad owner = new PermissionTriad(resultCode.intValue() / 100);
        final PermissionTriad group = new PermissionTriad((resultCode.intValue() / 10) % 10);
        final PermissionTriad world = new PermissionTriad(resultCode.intValue() % 10);
        attributes.setPermissions(new FilePermissions(FileType.UNKNOWN, owner, group, world));
        final SetAttributesRequest request = new SetAttributesRequest(target, attributes);
        if (AbstractEvent.enabled) {
            CodeValidatedRequest.callCount = callCount + 1;
        }
        return request;
    }

    protected boolean isSuccess(BaseMessage response) {
        return response.getClass().equals(CodeMessage.class)
            && ((CodeMessage) response).getCode() == 0;
    }

    protected RemoteTransferException buildError(BaseMessage request, BaseMessage response) {
        if (!response.getClass().equals(CodeMessage.class)) {
            return new UnexpectedResponseException(request, response);
        }

        final CodeMessage message = (CodeMessage) response;
        return ExceptionFactory.create(message, target);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 27;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
