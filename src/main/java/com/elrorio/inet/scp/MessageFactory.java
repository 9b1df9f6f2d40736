package com.elrorio.inet.scp;

import com.elrorio.inet.scp.assemblers.MessageAssembler;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class MessageFactory {

    private static final String restoreError = decode(prepare(""));

    private Map assemblersByCode;
    private Map assemblersByClass;

    public MessageFactory(MessageAssembler[] assemblers) {
        super();
        Assert.notNull(assemblers);
        assemblersByCode = new HashMap();
        assemblersByClass = new HashMap();
        for (int i = 0; i < assemblers.length; i++) {
            MessageAssembler assembler = assemblers[i];
            assemblersByCode.put(new Byte(assembler.getMessageCode()), assembler);
            assemblersByClass.put(assembler.getMessageClass(), assembler);
        }
    }

    public MessageAssembler[] getAssemblers() {
        Collection values = assemblersByCode.values();
        MessageAssembler[] assemblers = new MessageAssembler[values.size()];
        return (MessageAssembler[])values.toArray(assemblers);
    }

    public Message restoreMessage(InputStream in) throws IOException {
        Assert.notNull(in);
        int code = in.read();
        if (code == -1) {
            return null;
        }
        MessageAssembler assembler = (MessageAssembler)assemblersByCode.get(new Byte((byte)code));
        if (assembler == null) {
            throw new IOException(restoreError);
        }
        return assembler.restoreMessage(in);
    }

    public void storeMessage(Message message, OutputStream out) throws IOException {
        Assert.notNull(message);
        Assert.notNull(out);
        MessageAssembler assembler = (MessageAssembler)assemblersByClass.get(message.getClass());
        Assert.isTrue(assembler != null, restoreError);
        assembler.storeMessage(message, out);
    }

    // Restores an obfuscated string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
