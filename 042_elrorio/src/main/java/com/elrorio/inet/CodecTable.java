/*
 * Holds the fixed set of descriptors linking wire names to message classes and hands them to a
 * MessageCodec3.
 */
package com.elrorio.inet;

public class CodecTable {

    public static final CodecDescriptor[] descriptors = new CodecDescriptor[]{new CodecDescriptor("".intern(), FirstRegisteredMessage.class), new CodecDescriptor("".intern(), SecondRegisteredMessage.class), new CodecDescriptor("".intern(), ThirdRegisteredMessage.class), new CodecDescriptor("".intern(), FourthRegisteredMessage.class), new CodecDescriptor("".intern(), FifthRegisteredMessage.class), new CodecDescriptor("".intern(), SixthRegisteredMessage.class), new CodecDescriptor("".intern(), SeventhRegisteredMessage.class), new CodecDescriptor("".intern(), EighthRegisteredMessage.class), new CodecDescriptor("".intern(), NinthRegisteredMessage.class)};

    /**
     * Because register clears both lookup maps first, this replaces whatever the codec held with
     * these nine descriptors, then returns the same codec.
     */
    public static MessageCodec3 registerAll(MessageCodec3 codec) {
        return codec.register(descriptors);
    }

    private CodecTable() {
    }
}
