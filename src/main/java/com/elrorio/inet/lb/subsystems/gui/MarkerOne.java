package com.elrorio.inet.lb.subsystems.gui;

class MarkerOne
{
}
