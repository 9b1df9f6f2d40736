package talletix;

/**
 * The abstract superinterface of all private key parameters.
 */
public interface PrivateKey {}
