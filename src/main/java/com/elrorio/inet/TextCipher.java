package com.elrorio.inet;

public interface TextCipher {

    String getAlgorithm();

    boolean supportsAlgorithm(String algorithm);

    String getCharset();

    boolean supportsCharset(String charset);

    String getMode();

    boolean supportsMode(String mode);

    String getPadding();

    boolean supportsPadding(String padding);

    boolean isValidKey(String key);

    String encrypt(String text, String key) throws ProtocolException3;

    String encodeText(String encodedText) throws ProtocolException3;

    String decodeText(String decodedText) throws ProtocolException3;

    String normalizeText(String normalizedText) throws ProtocolException3;

    boolean verify(String payload, String signature) throws ProtocolException3;

}
