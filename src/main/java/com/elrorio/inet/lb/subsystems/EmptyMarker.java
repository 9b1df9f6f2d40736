package com.elrorio.inet.lb.subsystems;

class EmptyMarker
{
}
