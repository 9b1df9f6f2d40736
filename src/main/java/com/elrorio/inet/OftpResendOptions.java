package com.elrorio.inet;

/**
 * Options of the resending of an OFTP request to a trading partner, handed by the domain to the server's
 * {@code MessageRelay}. No caller sets an option yet: the domain passes the object through as it gets it.
 */
public class OftpResendOptions {
}
