/*
 * A TableFormat and ChartFormat that produces no output: each method returns an empty string. Its
 * chart method writes nothing to the file it is given. It fits wherever a table or chart view is
 * required but the section should stay empty.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import java.io.File;
import java.io.IOException;

public class NullFormat extends TableFormat implements ChartFormat {

    //---------------------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------------------

    private static final String EMPTY_VALUE = "";

    //---------------------------------------------------------------------------
    // TableFormat Methods
    //---------------------------------------------------------------------------

    public String format(TableModel model) {
        return EMPTY_VALUE;
    }

    //---------------------------------------------------------------------------
    // ChartFormat Methods
    //---------------------------------------------------------------------------

    public String format(ChartModel chartModel, File file) throws IOException {
        // The file argument is ignored, and no IOException is raised here.
        return EMPTY_VALUE;
    }

    public String getFileExtension() {
        return EMPTY_VALUE;
    }
}
