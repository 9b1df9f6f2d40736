package com.elrorio.pgp.decryption;

import java.io.IOException;

/**
 * @see DecryptingInputStream
 */
public class MissingSecretKeyException extends IOException {

}
