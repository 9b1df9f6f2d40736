package com.elrorio.inet.mft.subsystems.reporting.html;

/*synthetic*/ class AbstractChartFormatter$AccessMarker {
}
