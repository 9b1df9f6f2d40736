package com.elrorio.inet;

/**
 * Options of the signature of a signed AS2 message sent to a trading partner, handed by the domain to the server's
 * {@code MessageRelay}. No caller sets an option yet: the domain passes the object through as it gets it.
 */
public class SignatureOptions {
}
