package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TemplateReportFormatter
        implements ReportFormatter {

    private static final String REPORT_NAME_TAG;
    private static final String BODY_TAG;

    private final DataSource templateFile;
    private final Collection<MetricsFormatter> metricsFormatters;


    public TemplateReportFormatter(DataSource templateFile, Collection<MetricsFormatter> metricsFormatters) {
        Assert.notNull(templateFile);
        this.templateFile = templateFile;

        Assert.notNull(metricsFormatters);
        this.metricsFormatters = metricsFormatters;
    }

    public String getMimeType() {
        return texts[3];
    }

    public String format(Report report, FormatterEnvironment environment) throws FormatterException {
        try {
            String template = loadTemplate().replaceAll(REPORT_NAME_TAG, report.getName());
            String metrics = formatMetricses(report.getMetricses(), environment);
            return template.replace(BODY_TAG, metrics);
        }
        catch (Exception e) {
            throw new FormatterException(e);
        }
    }

    private String loadTemplate()
            throws IOException {
        byte[] data = IOTools.readFile(templateFile.getInputStream());
        return new String(data, texts[2]);
    }

    private String formatMetricses(Metrics[] metricses, FormatterEnvironment environment) throws Exception {
        boolean hook = FormatterEnvironment.breakAfterFirst;
        StringBuilder metricsText = new StringBuilder();
        Metrics[] metricsArray = metricses;
        for (int i = 0, len$ = metricsArray.length; i < len$; i++) {
            Metrics metrics = metricsArray[i];
            MetricsFormatter formatter = Algorithms.find(metricsFormatters, new Supports(metrics));
            if (formatter != null) {
                metricsText.append(formatter.format(metrics, environment));
                if (hook)
                    logUnsupportedMetrics(metrics);
            } else
                logUnsupportedMetrics(metrics);
            if (hook)
                break;
        }
        return metricsText.toString();
    }

    private void logUnsupportedMetrics(Metrics metrics) {
        Logger.getLogger(texts[1]).log(Level.WARNING, texts[0] + metrics.getClass());
    }

    private static class Supports extends UnaryPredicate<MetricsFormatter>
	{
        private final Metrics metrics;

        private Supports(Metrics metrics) {
            this.metrics = metrics;
        }

        @Override
        public boolean evaluate(MetricsFormatter formatter) {
            return formatter.supports(metrics);
        }

    }


	private static final String[] texts;

	static {
		String[] str = new String[4];
		BODY_TAG = intern(impl(""));
		REPORT_NAME_TAG = intern(impl(""));
		for (int i = 0, bound = str.length; bound > i; )
			str[i++] = intern(impl(""));
		texts = str;
	}

	private static char[] impl(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 11;
		for (int i = 0, c = chars.length; c > i; i++)
			chars[i] ^= switch (i % 5) {
				case 0 -> 'i';
				case 1 -> 'c';
				case 2 -> '2';
				case 3 -> '\'';
				default -> 11;
			};
		return chars;
	}

	private static String intern(char[] chars) {
		return new String(chars).intern();
	}
}
