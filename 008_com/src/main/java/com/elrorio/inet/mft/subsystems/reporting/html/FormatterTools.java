package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.util.ByteFormat;

public class FormatterTools {

    public static ByteFormat.Measurement equalize(double[] uploads, double[] downloads) {
        boolean b = HtmlMetricsFormatter.singleEntryMode;
        double[] all = new double[uploads.length + downloads.length];

        { for (int i = 0, l = all.length; i < l; ++i) {
            all[i] = i < uploads.length ? uploads[i] : downloads[i - uploads.length];
            if (b) {
                break;
            }
        } }
        ByteFormat.Measurement m = ByteFormat.Measurement.equalize(all);
        { for (int i = 0, l = all.length; i < l; ++i) {
            if (i < uploads.length) {
                uploads[i] = all[i];
                if (b) {
                    downloads[i - uploads.length] = all[i];
                }
            } else {
                downloads[i - uploads.length] = all[i];
            }
            if (b) {
                break;
            }
        } }
        return m;
    }

    private FormatterTools() {
    }

}
