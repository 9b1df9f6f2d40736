package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.MessageContext;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SshMsgGlobalRequestAssembler implements SshMsgAssembler {

    private final Map subAssemblers = new HashMap();

    private static final String[] strings;

    /**
     * Creates an empty SshMsgGlobalRequestAssembler.
     * This is a not a valid configuration until a sub-assembler is added.
     */
    public SshMsgGlobalRequestAssembler() {

    }

    /**
     * Create and configured SshMsgGlobalRequestAssembler object with the
     * specified array of sub-assemblers.
     *
     * @param assemblers array of sub-assemblers used by this assembler.
     * @throws NullPointerException if assemblers is null.
     */
    public SshMsgGlobalRequestAssembler(SshMsgGlobalRequestSubAssembler[] assemblers) {
        this();
        for (int i = 0; i < assemblers.length; i++) {
            addSubAssembler(assemblers[i]);
        }
    }

    /**
     * Add the sub-assembler to this assembler so that it can be used. If
     * a sub-assembler for the same name or message class exists, it is replaced.
     *
     * @param assembler SshMsgGlobalRequestSubAssembler - sub-assembler used by this assembler.
     * @throws NullPointerException if assembler is null.
     */
    public void addSubAssembler(SshMsgGlobalRequestSubAssembler assembler) {
        // add with name
        subAssemblers.put(assembler.getName(), assembler);

        // add with message classes
        Class[] classes = assembler.getMessageClasses();
        for (int i = 0; i < classes.length; i++) {
            subAssemblers.put(classes[i], assembler);
        }
    }

    /**
     * Remove the sub-assembler from this assembler.
     *
     * @param assembler SshMsgGlobalRequestSubAssembler - sub-assembler to remove
     * @throws NullPointerException if assembler is null.
     */
    public void removeAssembler(SshMsgGlobalRequestSubAssembler assembler) {
        // remove by name
        subAssemblers.remove(assembler.getName());

        // remove by class
        Class[] classes = assembler.getMessageClasses();
        for (int i = 0; i < classes.length; i++) {
            subAssemblers.remove(classes[i]);
        }
    }

    /**
     * Returns the SSH message type for assembler.
     * <br>
     * The get method for the message type. This value is an id that is used by
     * the SSH protocol to identify the type of message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_GLOBAL_REQUEST.
     */
    public int getMessageType() {
        return 80;
    }

    /**
     * Returns the types of messages assembled by this assembler.
     *
     * @return Class[].
     */
    public Class[] getMessageClasses() {
        Collection classes = subAssemblers.keySet();
        List assemblerClasses = new ArrayList();
        Iterator iterator = classes.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof Class) {
                assemblerClasses.add(next);
            }
        }
        return (Class[]) assemblerClasses.toArray(new Class[assemblerClasses.size()]);
    }

    /**
     * Serializes the specified SSH message.
     *
     * @param msg SshMsg which must be of type SshMsgGlobalRequest
     * @param out OutputStream
     * @throws IOException if there is an error generated when writing
     * 		the message to the OutputStream.
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        SshMsgGlobalRequest message = (SshMsgGlobalRequest) msg;

        // store the request name and want reply flag
        SshString.writeValue(message.getRequestName(), out);
        SshBoolean.writeValue(message.isWantReply(), out);

        // retrieve the sub assembler based on the request name
        SshMsgGlobalRequestSubAssembler assembler = (SshMsgGlobalRequestSubAssembler) subAssemblers.get(message.getRequestNameString());
        if (assembler == null) {
            throw new IOException(strings[1]);
        }

        // let the sub-assembler write the message contents
        assembler.storeMessage(msg, out);
    }

    /**
     * Reads the specified SshMsg applicable for the provided context
     * from the InputStream stream.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsg
     * @throws IOException if there is an error reading the message from
     * 		the InputStream.
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in) throws IOException {
        // read the request name and want reply flag
        byte[] requestName = SshString.readValue(in);
        boolean wantReply = SshBoolean.readValue(in);

        // retrieve the correct sub-assembler to parse the remaining message,
        // otherwise, create an unknown message
        String request = StringUtil.decode(requestName, strings[0]);
        SshMsgGlobalRequestSubAssembler assembler = (SshMsgGlobalRequestSubAssembler) subAssemblers.get(request);
        if (assembler != null) {
            return assembler.restoreMessage(context, requestName, wantReply, in);
        } else {
            byte[] data = new byte[in.available()];
            StreamUtils.readFully(data, in);
            return new SshMsgGlobalRequestUnknown(context, requestName, wantReply, data);
        }
    }

    // XOR-decodes the obfuscated string constants
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 105;
                        break;
                    default:
                        key = 115;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
