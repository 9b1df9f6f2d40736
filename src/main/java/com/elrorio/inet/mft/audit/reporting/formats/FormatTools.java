/*
 * Static helpers for report formats; the class cannot be instantiated.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.util.ByteFormat;

public class FormatTools {

    // Converts both arrays in place to one common unit and returns that unit.
    public static ByteFormat.Measurement equalize(double[] data1, double[] data2) {
        // Joins both arrays so that one unit is chosen for all values: with lengths 2 and 3, slots
        // 0-1 hold data1 and slots 2-4 hold data2[i - 2], and the loop below copies the results
        // back.
        double[] data3 = new double[data1.length + data2.length];
        for (int i = 0; i < data3.length; i++) {
            data3[i] = i < data1.length ? data1[i] : data2[i - data1.length];
        }
        ByteFormat.Measurement measurement = ByteFormat.Measurement.equalize(data3);
        for (int i = 0; i < data3.length; i++) {
            if (i < data1.length) {
                data1[i] = data3[i];
            } else {
                data2[i - data1.length] = data3[i];
            }
        }
        return measurement;
    }

    private FormatTools() {
    }

}
