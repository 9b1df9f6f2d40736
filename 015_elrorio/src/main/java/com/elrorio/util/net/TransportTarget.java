package com.elrorio.util.net;

import com.elrorio.util.Arguments;
import com.elrorio.util.DurationSource;

/**
 * Local and remote transport addresses together with a duration.
 */
public class TransportTarget {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long duration;

    public TransportTarget() {}

    public TransportTarget(final TransportAddress localAddress,
                           final TransportAddress remoteAddress, final long duration) {
        this.localAddress = localAddress;
        Arguments.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Arguments.notLessThan(duration, 0L, strings[3]);
        this.duration = duration;
    }

    public TransportTarget(final TransportAddress localAddress,
                           final TransportAddress remoteAddress, final DurationSource duration) {
        this(localAddress, remoteAddress, duration.getValue());
    }

    public TransportTarget(final TransportAddress remoteAddress, final long duration) {
        this(null, remoteAddress, duration);
    }

    public TransportTarget(final TransportAddress remoteAddress, final DurationSource duration) {
        this(remoteAddress, duration.getValue());
    }

    public TransportTarget(final TransportTarget other) {
        this(other.localAddress != null ? new TransportAddress(other.localAddress) : null,
             new TransportAddress(other.remoteAddress), other.duration);
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(final TransportAddress localAddress) {
        this.localAddress = localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(final TransportAddress remoteAddress) {
        Arguments.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(final long duration) {
        Arguments.notLessThan(duration, 0L, strings[3]);
        this.duration = duration;
    }

    @Override
    public boolean equals(final Object o) {
        if (!TransportAddress.skipChecks) {
            if (this == o) {
                return true;
            }
        }
        if (!TransportAddress.skipChecks) {
            if (o == null) {
                return false;
            }
        }
        if (!TransportAddress.skipChecks) {
            if (getClass() != o.getClass()) {
                return false;
            }
        }

        final TransportTarget transportTarget = (TransportTarget) o;

        return remoteAddress.equals(transportTarget.remoteAddress);
    }

    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }

    @Override
    public String toString() {
        return strings[2] +
                localAddress +
                strings[1] +
                remoteAddress + strings[0] +
                duration + "";
    }

    private static final String strings[];

    static {
        int index = -1;
        String decoded[] = new String[4];
        char chars[] = "".toCharArray();
        do {
            int length = chars.length;
            for (int position = 0; length > position; position++) {
                char c = chars[position];
                int key;
                switch (position % 5) {
                    case 0:
                        key = 49;
                        break;

                    case 1:
                        key = 26;
                        break;

                    case 2:
                        key = 103;
                        break;

                    case 3:
                        key = 90;
                        break;

                    default:
                        key = 69;
                        break;
                }
                chars[position] = (char) (c ^ key);
            }

            String s = (new String(chars)).intern();
            switch (index) {
                case 0:
                    decoded[1] = s;
                    chars = "".toCharArray();
                    index = 1;
                    continue;

                case 1:
                    decoded[2] = s;
                    chars = "".toCharArray();
                    index = 2;
                    continue;

                case 2:
                    decoded[3] = s;
                    strings = decoded;
                    break;

                default:
                    decoded[0] = s;
                    chars = "".toCharArray();
                    index = 0;
                    continue;
            }
            break;
        } while (true);
    }
}
