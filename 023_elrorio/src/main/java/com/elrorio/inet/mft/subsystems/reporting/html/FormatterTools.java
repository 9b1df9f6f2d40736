package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.util.ByteFormat.Measurement;

public class FormatterTools {

    //############################################################################
    //# Equalize
    //############################################################################

    // Brings both arrays to one common measurement, writes the scaled values back and returns it.
    public static Measurement equalize(double[] array1, double[] array2) {
        final double[] masterArray = new double[array1.length + array2.length];
        for (int i = 0; i < masterArray.length; i++) {
            masterArray[i] = i < array1.length ? array1[i] : array2[i - array1.length];
            if (HtmlMetricsFormatter.exitFlag != 0) break;
        }
        final Measurement result = Measurement.equalize(masterArray);
        for (int i = 0; i < masterArray.length; i++) {
            if (i < array1.length) {
                array1[i] = masterArray[i];
                if (HtmlMetricsFormatter.exitFlag != 0) array2[i - array1.length] = masterArray[i];
            } else {
                array2[i - array1.length] = masterArray[i];
            }
            if (HtmlMetricsFormatter.exitFlag != 0) break;
        }
        return result;
    }

    //############################################################################
    //# Constructors
    //############################################################################

    private FormatterTools() {}

}
