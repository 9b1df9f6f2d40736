/*
 * Turns a chart model into an image file plus the HTML that shows it.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import java.io.File;
import java.io.IOException;

public interface ChartFormat {

    int IMAGE_PNG = 0;
    int IMAGE_JPEG = 1;

    String getFileExtension();

    String format(ChartModel model, File image) throws IOException;
}
