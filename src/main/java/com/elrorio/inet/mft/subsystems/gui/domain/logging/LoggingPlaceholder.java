package com.elrorio.inet.mft.subsystems.gui.domain.logging;

class LoggingPlaceholder
{
}
