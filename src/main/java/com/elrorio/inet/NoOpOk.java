package com.elrorio.inet;

public final class NoOpOk implements ProtocolMarker
{
}
