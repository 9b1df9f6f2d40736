package com.elrorio.inet;

public class LegacyServerConfig extends BaseMessage {
}
