package com.elrorio.inet;

public class AttributeCodecs {

    
  private AttributeCodecs() {
  }

    
  public static final AttributeCodec.Entry[] entries = new AttributeCodec.Entry[]{
    new AttributeCodec.Entry(1, new KeyAttributeCodec(), KeyAttribute.class),
    new AttributeCodec.Entry(2, new TokenAttributeCodec(), TokenAttribute.class),
    new AttributeCodec.Entry(3, new TypedRecordCodec(), IndexedBytes.class),
    new AttributeCodec.Entry(4, new BlobAttributeCodec(), ByteChunk.class),
    new AttributeCodec.Entry(5, new BlobAttributeCodec(), ByteChunk.class),
    new AttributeCodec.Entry(6, new CounterAttributeCodec(), CounterAttribute.class),
    new AttributeCodec.Entry(0x20, new ByteArrayAttributeCodec(), ByteBlock.class)
  };

  public static AttributeCodec register(AttributeCodec codec) {
    return codec.withEntries(entries);
  }
}
