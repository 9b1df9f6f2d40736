package com.elrorio.inet;

class ReservedMarker
{
}
