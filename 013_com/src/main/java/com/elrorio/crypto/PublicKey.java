/*
 * Key parsed from text of the form "first:second", both decimal integers, for example "17:3233".
 * Any failure, such as a missing colon (substring with index -1 throws) or a part that is not a
 * number, becomes an InvalidKeyException. getKeyContents rebuilds the same colon-separated form.
 */
package com.elrorio.crypto;

import java.math.BigInteger;

public class PublicKey implements Key {
    private BigInteger first;
    private BigInteger second;

    public PublicKey(String data) throws InvalidKeyException {
        try {
            first = new BigInteger(data.substring(0, data.indexOf(":")));
            // Everything after the first colon must be one number, so text with a second colon
            // fails.
            second = new BigInteger(data.substring(data.indexOf(":") + 1));
        } catch (Exception e) {
            throw new InvalidKeyException("invalid public key");
        }
    }

    public BigInteger getFirst() {
        return first;
    }

    public BigInteger getSecond() {
        return second;
    }

    public String getKeyContents() {
        return first + ":" + second;
    }
}
