package com.elrorio.inet.udp;

import com.elrorio.inet.sender.Clock;
import com.elrorio.util.BitRate;

public interface TransportFactory {
    Clock createTransport(BitRate transferLimit);

    Clock createLimitedTransport(BitRate transferLimit);
}
