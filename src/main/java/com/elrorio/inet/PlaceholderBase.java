package com.elrorio.inet;

public class PlaceholderBase extends ProtocolException2 {
}
