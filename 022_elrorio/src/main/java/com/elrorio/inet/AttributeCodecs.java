package com.elrorio.inet;

public class AttributeCodecs {

    public static final AttributeCodec.Entry[] entries = new AttributeCodec.Entry[]{
            /* 0x01 */ new AttributeCodec.Entry(0x01, new UserNameCodec(), UserNameAttribute.class),
            /* 0x02 */ new AttributeCodec.Entry(0x02, new PasswordCodec(), PasswordAttribute.class),
            /* 0x03 */ new AttributeCodec.Entry(0x03, new PayloadCodec(), PayloadAttribute.class),
            /* 0x04 */ new AttributeCodec.Entry(0x04, new BlobCodec(), BlobAttribute.class),
            /* 0x05 */ new AttributeCodec.Entry(0x05, new BlobCodec(), BlobAttribute.class),
            /* 0x06 */ new AttributeCodec.Entry(0x06, new ServiceTypeCodec(), ServiceTypeAttribute.class),

            /* 0x20 */ new AttributeCodec.Entry(0x20, new ByteArrayCodec(), ClientNameAttribute.class)};

    public static AttributeCodec withAttributes(AttributeCodec codec) {
        return codec.register(entries);
    }

    private AttributeCodecs() {
    }
}
