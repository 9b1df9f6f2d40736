package com.elrorio.inet;

/**
 * Subclass of {@link BaseMessage} with no additions.
 */
public class ProtocolMessage extends BaseMessage {}
