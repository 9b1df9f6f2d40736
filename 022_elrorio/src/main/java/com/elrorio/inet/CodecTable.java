package com.elrorio.inet;

public class CodecTable {

    public static final CodecEntry [] entries = {
            new CodecEntry((int)'I', InfoMessage.class, new StringCodec2()),
            new CodecEntry((int)'X', ExtraMessage.class, new RecordCodec()),
            new CodecEntry((int)'H', DetailedMessage.class, new DetailedRecordCodec()),
            new CodecEntry((int)'2', LongMessage.class, new LongCodec()),
            new CodecEntry((int)'3', FlaggedMessage.class, new FlaggedCodec()),
            new CodecEntry((int)'D', BytesMessage.class, new ByteArrayDataCodec()),
            new CodecEntry((int)'C', PaddedMessage.class, new PaddedMessageCodec()),
            new CodecEntry((int)'T', TerminalMessage.class, new TerminalMessageCodec()),

            new CodecEntry((int)'4', ProbeAckMessage.class, new ProbeAckCodec()),

            new CodecEntry((int)'5', ProbeMessage.class, new ProbeCodec()),

            new CodecEntry((int)'F', IntStringMessage.class, new IntStringCodec()),
            new CodecEntry((int)'R', EmptyData.class, new EmptyDataCodec()),
            new CodecEntry((int)'E', KeyRecordMessage.class, new KeyRecordCodec()),
            new CodecEntry((int)'N', ExtendedMessage.class, new ExtendedRecordCodec()),

            new CodecEntry((int)'P', EmptyMessage.class, new EmptyMessageCodec()),
            new CodecEntry((int)'J', MarkerMessage.class, new MarkerMessageCodec()),
            new CodecEntry((int)'A', RawPayload.class, new RawPayloadCodec()),
            new CodecEntry((int)'S', BinaryMessage.class, new FixedPayloadCodec())
    };


    public static CodecRegistry registerAll(CodecRegistry registry) {
        return registry.register(entries);
    }


    /**
     * Instances of this class cannot be constructed.
     */
    private CodecTable() {
    }
}
