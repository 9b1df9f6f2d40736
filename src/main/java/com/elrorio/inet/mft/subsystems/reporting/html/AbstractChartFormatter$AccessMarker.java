package com.elrorio.inet.mft.subsystems.reporting.html;

class AbstractChartFormatter$AccessMarker {
}
