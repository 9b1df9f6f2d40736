package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * <code>ExchangeTask</code> provides a base implementation for tasks
 * that answer <code>PromptRequest</code> messages until another reply arrives.
 */
public abstract class ExchangeTask extends AbstractTask2 {

    /**
     * The type of session to be created.
     *
     * @see SessionRequest
     */
    public static final String TYPE = decodeChars(toXorChars(""));


    /**
     * The sub-command used by this tasks.
     */
    protected static final String SUBTYPE = decodeChars(toXorChars(""));
    private static final String errorPrefix = decodeChars(toXorChars(""));

    /**
     * Creates a new instance of this class.
     */
    protected ExchangeTask() {
        // nothing
    }


    /**
     * Copy constructor for this class.
     *
     * @param task the task to copy
     */
    protected ExchangeTask(ExchangeTask task) {
        super(task);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // messages of type 60 are read as PromptRequest
        transport.register(60, PromptRequest.class);
    }


    @Override
    protected void execute() throws Exception {
        Message request = createRequest();
        transport.send(request);
        Message reply;
        do {
            reply = receive();
            if (reply instanceof PromptRequest) {
                request = handleReply((PromptRequest) reply);
                transport.send(request);
            } else {
                processReply(reply);
                return;
            }
        } while (canceled.isFalse());
    }


    /**
     * Responds to the specified prompt request, returning the next message to send.
     *
     * @param request the request to handle
     * @return the next message to send
     * @throws java.io.IOException if an I/O error occurs
     */
    protected abstract Message handleReply(PromptRequest request) throws IOException;


    /**
     * Creates a new message to initiate the session.
     * The default implementation creates a SessionRequest instance whose data holds two empty
     * length-prefixed fields, and returns this object.
     *
     * @return the created request instance
     * @see SessionRequest
     */
    protected Message createRequest() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        BytesIo.writeBytes(new byte[0], outputStream);
        BytesIo.writeBytes(new byte[0], outputStream);

        byte[] data = outputStream.toByteArray();
        return new SessionRequest(channel.getId(), wantReply, TYPE, data);
    }


    /**
     * Checks the specified reply.
     * Throws an AuthException unless the reply is a PromptRequest.
     *
     * @param reply the reply to check
     */
    protected void checkReply(Message reply) throws AuthException {
        if (reply instanceof PromptRequest) {
            return;
        }
        throw new AuthException(errorPrefix + reply);
    }

    private static char[] toXorChars(String what){
        char[] c = what.toCharArray();
        if(c.length < 2){
            c[0] = (char)(c[0]^107);
        }
        return c;
    }

    private static String decodeChars(char[] what){
        int i = 0, $3 = what.length;
        while($3 > i){
            char j = what[i];
            int k = -1;
            switch(i++ % 5){
                case 0:
                    k = 123;
                    break;
                case 1:
                    k = 80;
                    break;
                case 2:
                    k = 7;
                    break;
                case 3:
                    k = 78;
                    break;
                default:
                    k = 107;
                    break;
            }
            what[i - 1] = (char)(j^k);
        }
        return (new String(what)).intern();
    }

}
