package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RangeEvent extends Command {
    private final String path;
    private final Long start;
    private final Long end;
    private static final String[] strings;
    static {
        // Unmask the string constants.
        final char[] chars0 = "".toCharArray();
        if (chars0.length < 2) {
            final char[] target = chars0;
            final int first = 0;
            target[first] ^= 0x6a;
        }
        final char[] masked0 = chars0;
        final int length0 = masked0.length;
        int index0 = 0;
        final int limit0 = length0;
        while (limit0 > index0) {
            final char[] buffer = masked0;
            final int position = index0;
            buffer[position] ^= ((index0 % 5 == 0) ? 36 : ((index0 % 5 == 1) ? 77 : ((index0 % 5 == 2) ? 31 : ((index0 % 5 == 3) ? 123 : 106))));
            ++index0;
        }
        final char[] chars1 = "".toCharArray();
        if (chars1.length < 2) {
            final char[] target = chars1;
            final int first = 0;
            target[first] ^= 0x6a;
        }
        final char[] masked1 = chars1;
        final int length1 = masked1.length;
        int index1 = 0;
        final int limit1 = length1;
        while (limit1 > index1) {
            final char[] buffer = masked1;
            final int position = index1;
            buffer[position] ^= ((index1 % 5 == 0) ? 36 : ((index1 % 5 == 1) ? 77 : ((index1 % 5 == 2) ? 31 : ((index1 % 5 == 3) ? 123 : 106))));
            ++index1;
        }
        final char[] chars2 = "".toCharArray();
        if (chars2.length < 2) {
            final char[] target = chars2;
            final int first = 0;
            target[first] ^= 0x6a;
        }
        final char[] masked2 = chars2;
        final int length2 = masked2.length;
        int index2 = 0;
        final int limit2 = length2;
        while (limit2 > index2) {
            final char[] buffer = masked2;
            final int position = index2;
            buffer[position] ^= ((index2 % 5 == 0) ? 36 : ((index2 % 5 == 1) ? 77 : ((index2 % 5 == 2) ? 31 : ((index2 % 5 == 3) ? 123 : 106))));
            ++index2;
        }
        final char[] chars3 = "".toCharArray();
        if (chars3.length < 2) {
            final char[] target = chars3;
            final int first = 0;
            target[first] ^= 0x6a;
        }
        final char[] masked3 = chars3;
        final int length3 = masked3.length;
        int index3 = 0;
        final int limit3 = length3;
        while (limit3 > index3) {
            final char[] buffer = masked3;
            final int position = index3;
            buffer[position] ^= ((index3 % 5 == 0) ? 36 : ((index3 % 5 == 1) ? 77 : ((index3 % 5 == 2) ? 31 : ((index3 % 5 == 3) ? 123 : 106))));
            ++index3;
        }
        final char[] chars4 = "".toCharArray();
        if (chars4.length < 2) {
            final char[] target = chars4;
            final int first = 0;
            target[first] ^= 0x6a;
        }
        final char[] masked4 = chars4;
        final int length4 = masked4.length;
        int index4 = 0;
        final int limit4 = length4;
        while (limit4 > index4) {
            final char[] buffer = masked4;
            final int position = index4;
            buffer[position] ^= ((index4 % 5 == 0) ? 36 : ((index4 % 5 == 1) ? 77 : ((index4 % 5 == 2) ? 31 : ((index4 % 5 == 3) ? 123 : 106))));
            ++index4;
        }
        final String[] decoded = {new String(masked0).intern(),
            new String(masked1).intern(),
            new String(masked2).intern(),
            new String(masked3).intern(),
            new String(masked4).intern()};
        strings = decoded;
    }

    public RangeEvent(final ConnectionContext connectionContext, final String path, final Long start, final Long end) {
        super(connectionContext);
        Assert.isValidString(path);
        this.path = path;
        if (start != null) {
            Assert.inRangeInclusive(start, 0L, end, RangeEvent.strings[3]);
        }
        if (end != null) {
            Assert.greaterOrEqual(end, 0L, RangeEvent.strings[3]);
        }
        this.start = start;
        this.end = end;
    }

    public String getPath() {
        return this.path;
    }

    public Long getStart() {
        return this.start;
    }

    public Long getEnd() {
        return this.end;
    }

    @Override
    public String getName() {
        return RangeEvent.strings[4];
    }

    @Override
    public String getParametersString() {
        return RangeEvent.strings[2] + this.path + RangeEvent.strings[0] + this.start + RangeEvent.strings[1] + this.end;
    }

    @Override
    protected void accept(final EventHandler eventHandler) {
        ((RangeEventHandler) eventHandler).handleRangeEvent(this);
    }
}
