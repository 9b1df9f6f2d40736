package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.TradingPartner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface TradingPartnerCodec {
    void write(List<TradingPartner> tradingPartners, OutputStream stream) throws IOException;

    List<TradingPartner> read(InputStream stream) throws IOException;
}
