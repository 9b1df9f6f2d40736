package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.util.ByteFormat;

public class FormatterTools {
    public static ByteFormat.Measurement equalize(double uavals[], double davals[]) {
        double vals[] = new double[uavals.length + davals.length];
        for (int i = 0; i < vals.length; i++) {
            vals[i] = i < uavals.length ? uavals[i] : davals[i - uavals.length];
        }
        ByteFormat.Measurement meas = ByteFormat.Measurement.equalize(vals);
        for (int i = 0; i < vals.length; i++) {
            if (i < uavals.length) {
                uavals[i] = vals[i];
            } else {
                davals[i - uavals.length] = vals[i];
            }
        }
        return meas;
    }

    private FormatterTools() {}
}
