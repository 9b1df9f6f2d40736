package com.elrorio.inet.mft.subsystems.searching;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

public class IndexingTask extends TimerTask {

    public IndexingTask(SearchingService service, long threadExecutionPeriod) {
        super();
        this.service = service;
        timer.schedule(this, threadExecutionPeriod, threadExecutionPeriod);
    }

    @Override
    public void run() {
        logRun();
        try {
            service.submitTask(new IndexingTask2(service));
        } catch (Throwable e) {
            logError(e);
        }
    }

    @Override
    public boolean cancel() {
        boolean result = super.cancel();
        timer.cancel();
        return result;
    }

    private void logRun() {
        if (service.logger.isLoggable(Level.FINE))
            service.logger.log(Level.FINE, strings[0]);
    }

    private void logError(Throwable e) {
        if (service.logger.isLoggable(Level.WARNING))
            service.logger.log(Level.WARNING, strings[1], e);
    }

    private final Timer timer = new Timer(true);
    final SearchingService service;
    private static final String[] strings;
    static {
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    private static char[] decodeChars(String sValue) {
        char[] cValues = sValue.toCharArray();
        if (cValues.length<2)
            cValues[0]=(char)((int)cValues[0]^46);
        return cValues;
    }

    // XOR-decodes an encoded string constant
    private static String decodeString(char[] cValues)
    {
        char[] cResults=cValues;
        int maxresultslen=cResults.length;
        char cResultsBuf[]=cResults;
        for(int i2=0;maxresultslen>i2;i2++)
        {
            char[] sameCharArray = cResultsBuf;
            int sameCharIndex = i2;
            char charInQuestion=sameCharArray[sameCharIndex];
            int key;
            switch(i2%5) {
                case 0: key=42;break;
                case 1: key=39;break;
                case 2: key=118;break;
                case 3: key=1;break;
                default: key=46;
            }
            sameCharArray[sameCharIndex] = (char) (charInQuestion ^ key);
        }
        return (new String(cResultsBuf)).intern();
    }
}
