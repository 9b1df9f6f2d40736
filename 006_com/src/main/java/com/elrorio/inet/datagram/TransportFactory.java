package com.elrorio.inet.datagram;

import com.elrorio.inet.channel.ConnectionStrategy;
import com.elrorio.util.BitRate;

public interface TransportFactory {
    ConnectionStrategy newStrategy(BitRate bitRate);

    ConnectionStrategy newRetryingStrategy(BitRate bitRate);
}
