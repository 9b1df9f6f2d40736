package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

public class MessageCodecs {

  private MessageCodecs() {
  }

  public static final DataCodec<Attribute2> attributeCodec = AttributeCodecs.register(new AttributeCodec());

  public static final MessageCodec.Entry[] entries = new MessageCodec.Entry[]{
      new MessageCodec.Entry(1, new EventCodec(attributeCodec), EventMessage.class),
      new MessageCodec.Entry(2, new RequestCodec2(attributeCodec), RequestMessage.class),
      new MessageCodec.Entry(3, new ResponseCodec2(attributeCodec), ResponseMessage.class)
  };

  public static MessageCodec register(MessageCodec codec) {
    return codec.withEntries(entries);
  }
}
