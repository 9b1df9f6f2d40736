package com.elrorio.inet.mft.subsystems.reporting.html;

import java.io.File;
import java.io.IOException;

public interface ChartFormatter {

    public String format(Chart chart, File dir, String prefix) throws IOException;

}
