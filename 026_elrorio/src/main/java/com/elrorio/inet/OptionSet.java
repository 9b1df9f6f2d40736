package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.List;

public class OptionSet {

    private final List<Option2> options;
    private static final String prefix;

    static {
        // the text is stored XOR-masked
        char[] chars = "".toCharArray();
        int[] mask = {65, 111, 23, 58, 116, 61, 5};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (67 ^ mask[i % 7]));
        }
        prefix = new String(chars).intern();
    }

    public static OptionSet fromReadRequest(ReadRequestPacket packet) {
        return new OptionSet(packet.options);
    }

    public static OptionSet fromWriteRequest(WriteRequestPacket packet) {
        return new OptionSet(packet.options);
    }

    public static OptionSet fromOptionAck(OptionAckPacket packet) {
        return new OptionSet(packet.options);
    }

    public OptionSet(List<Option2> options) {
        Parameters.assertNotNull(options);
        this.options = options;
    }

    public int getIntOption(int defaultValue) {
        IntOption intOption = getOption(IntOption.class);
        return intOption == null ? defaultValue : intOption.getIntValue();
    }

    public Long getLongOption(Long defaultValue) {
        LongOption longOption = getOption(LongOption.class);
        return longOption == null ? defaultValue : longOption.getLongValue();
    }

    public Time getTimeOption(Time defaultValue) {
        SecondsOption response = getOption(SecondsOption.class);
        return response == null ? defaultValue : Time.seconds(response.getSeconds());
    }

    public <O extends Option2> O getOption(Class<O> type) {
        for (Option2 opt : options) {
            if (opt.getClass() == type) {
                return (O) opt;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return prefix + options + '}';
    }
}
