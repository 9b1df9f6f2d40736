package com.elrorio.inet.lb.subsystems.proxy.raw;

class RawPlaceholder
{
}
