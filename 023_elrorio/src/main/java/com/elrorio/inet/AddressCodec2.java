package com.elrorio.inet;

import com.elrorio.util.net.TransportAddress;

/**
 * Converts transport addresses into strings and parses such strings back into addresses.
 */
public interface AddressCodec2 {

    /**
     * Returns the string representation of the supplied address.
     *
     * @param transportAddress the address to format
     * @return the string representation
     */
    public String format(TransportAddress transportAddress) throws AddressException;

    /**
     * Parses the supplied string into an address.
     *
     * @param value the string to parse
     * @return the parsed address
     */
    public TransportAddress parse(String value) throws AddressException;
}
