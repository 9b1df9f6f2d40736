package com.elrorio.inet;

public class TimeoutEvent extends ChannelEndpoint<MessageListener> {
    public final long timestamp;
    private static final String[] strings = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
    };

    public TimeoutEvent(int channelId, long timestamp) {
        super(channelId);
        this.timestamp = timestamp;
    }

    @Override
    public void handle(MessageListener listener) {
        listener.handle(this);
    }

    @Override public String toString() {
      return new StringBuilder().append(strings[2]).append(this.channelId)
        .append(strings[1]).append(this.localAddress)
        .append(strings[0]).append(this.remoteAddress)
        .append(strings[3]).append(this.timestamp)
        .append('}').toString();
    }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if ((chars.length < 2))
    {
      chars[0] ^= '+';
    }
    return chars;
  }

  // Reverses the XOR mask applied to the string table entries.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 21 : i % 5 == 1 ? 64 : i % 5 == 2 ? 98 : i % 5 == 3 ? 104 : '+'));
    }
    return new String(chars).intern();
  }
}
