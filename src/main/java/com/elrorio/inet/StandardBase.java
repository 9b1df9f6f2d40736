package com.elrorio.inet;

public class StandardBase extends ProtocolException2 {
}
