package com.elrorio.inet;

import com.elrorio.inet.codec.EmptyMessageCodec;
import com.elrorio.inet.codec.ListFlagCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.TwoStringCodec;
import com.elrorio.inet.messages.EmptyMessage;
import com.elrorio.inet.messages.PairMessage;

public class BaseMessageCodecs {

  public static final MessageCodec.Entry[] entries;

  static {
    entries = new MessageCodec.Entry[]{
      new MessageCodec.Entry(51, new ListFlagCodec(), com.elrorio.inet.messages.ItemListMessage.class),
      new MessageCodec.Entry(52, new EmptyMessageCodec(), EmptyMessage.class),
      new MessageCodec.Entry(53, new TwoStringCodec(), PairMessage.class)};
  }

  public static MessageCodec withBaseEntries(MessageCodec codec) {
    return codec.set(entries);
  }

  private BaseMessageCodecs() {
  }
}
