package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ServerHello extends Message2 {
    public static final int typeCode = 60;

    private final String name;
    private final String instruction;
    private final String languageTag;
    private final Prompt[] prompts;
    private static final String[] strings = {
/*  0 */        decodeString(toXorChars("")),
/*  1 */        decodeString(toXorChars("")),
/*  2 */        decodeString(toXorChars("")),
/*  3 */        decodeString(toXorChars("")),
/*  4 */        decodeString(toXorChars("")),
/*  5 */        decodeString(toXorChars("")),
/*  6 */        decodeString(toXorChars("")),
/*  7 */        decodeString(toXorChars("")),
    };

    public static ServerHello readFrom(final InputStream stream) throws IOException {
        Assert.notNull(stream);
        final String name = new String(BytesIo.readBytes(stream), ServerHello.strings[6]);
        final String instruction = new String(BytesIo.readBytes(stream), ServerHello.strings[6]);
        final String languageTag = new String(BytesIo.readBytes(stream), ServerHello.strings[7]);
        final int count = UnsignedInt.readAsInt(stream);
        if (count < 0) {
            throw new IOException();
        }
        final List<Prompt> prompts = new ArrayList<Prompt>();
        for (int i = 0; i < count; ++i) {
            prompts.add(Prompt.readFrom(stream));
        }
        return new ServerHello(name, instruction, languageTag, prompts.toArray(new Prompt[prompts.size()]));
    }

    public ServerHello(final String name, final String instruction, final String languageTag, final Prompt[] prompts) {
        super(60);
        Assert.notNull(name);
        Assert.notNull(instruction);
        Assert.notNull(languageTag);
        Assert.notNull(prompts);
        this.name = name;
        this.instruction = instruction;
        this.languageTag = languageTag;
        this.prompts = prompts.clone();
    }

    public String getName() {
        return this.name;
    }

    public String getInstruction() {
        return this.instruction;
    }

    public String getLanguageTag() {
        return this.languageTag;
    }

    public Prompt[] getPrompts() {
        return this.prompts.clone();
    }

    @Override
    public void writeTo(final OutputStream stream) throws IOException {
        Assert.notNull(stream);
        super.writeTo(stream);
        BytesIo.writeBytes(this.name.getBytes(ServerHello.strings[6]), stream);
        BytesIo.writeBytes(this.instruction.getBytes(ServerHello.strings[6]), stream);
        BytesIo.writeBytes(this.languageTag.getBytes(ServerHello.strings[7]), stream);
        UnsignedInt.writeInt(this.prompts.length, stream);
        for (int i = 0; i < this.prompts.length; ++i) {
            this.prompts[i].writeTo(stream);
        }
    }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(ServerHello.strings[4]);
        buffer.append(ServerHello.strings[2]).append(this.name);
        buffer.append(ServerHello.strings[5]).append(this.instruction);
        buffer.append(ServerHello.strings[0]).append(this.languageTag);
        buffer.append(ServerHello.strings[1]);
        for (int i = 0; i < this.prompts.length; ++i) {
            buffer.append(this.prompts[i]);
            if (i < this.prompts.length - 1) {
                buffer.append(ServerHello.strings[3]);
            }
        }
        return buffer.toString();
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x5);
        }
        return charArray;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(final char[] array) {
        int length = array.length;
        final char[] array2 = array;
        for (int n = 0; length > n; ++n) {
            final char[] array3 = array2;
            final int n2 = n;
            final int key;
            switch (n % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 5;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
