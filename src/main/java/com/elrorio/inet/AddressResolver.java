package com.elrorio.inet;

import com.elrorio.util.net.TransportAddress;

public interface AddressResolver {

    String formatAddress(TransportAddress address) throws CodecException;

    TransportAddress parseAddress(String text) throws CodecException;
}
