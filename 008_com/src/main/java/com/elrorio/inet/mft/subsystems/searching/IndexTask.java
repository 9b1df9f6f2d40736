package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class IndexTask implements Runnable {

    final SearchingService service;
    private final SearchContext location;
    private final VirtualFile file;

    public IndexTask(SearchingService service,
                     SearchContext location,
                     VirtualFile file) {
        this.service = service;

        Assert.notNull(location);
        this.location = location;

        Assert.notNull(file);
        this.file = file;
    }

    public void run() {
        logStart();

        try {
            service.indexer.removeFile(location, file);
        } catch (Throwable ex) {
            logFailure(ex);
        }
    }

    private void logStart() {
        if (service.logger.isLoggable(Level.FINE)) {
            String string = String.format(strings[1], file.getPath(), location);
            service.logger.log(Level.FINE, string);
        }
    }

    private void logFailure(Throwable ex) {
        if (service.logger.isLoggable(Level.WARNING)) {
            String string = String.format(strings[0], file.getPath(), location);
            service.logger.log(Level.WARNING, string, ex);
        }
    }

    private static char[] toXorChars(String in) {
        char chars[] = in.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x57;
        return chars;
    }

    private static String decode(char data[]) {
        for (int i = 0; i < data.length; i++) {
            int ik = i % 5, k = data[i];
            switch (ik) {
                default:
                    k ^= 0x57;
                    break;

                case 0:
                    k ^= 0x75;
                    break;

                case 1:
                    k ^= 0x11;
                    break;

                case 2:
                    k ^= 0x40;
                    break;

                case 3:
                    k ^= 0x40;
                    break;
            }
            data[i] = (char) k;
        }

        return (new String(data)).intern();
    }

    private static final String strings[] = {decode(toXorChars("")), decode(toXorChars(""))
    };


}
