package com.elrorio.ftpapplet.gui;

import java.io.File;

class FileSizeCheckTask implements Runnable {

    private final static String[] labels;
    static {
        String[] decoded = new String[6];
        int count = 0;

        // first packed block
        String packed = "";
        char segmentLength = '\u0010';
        int index = 0;
        while (true) {
            decoded[count++] = decode(47, prepare(packed.substring(index, index + segmentLength)));
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
            index++;
        }

        // second packed block
        packed = "";
        segmentLength = '\u0014';
        index = 0;
        while (true) {
            decoded[count++] = decode(57, prepare(packed.substring(index, index + segmentLength)));
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
            index++;
        }

        labels = decoded;
    }

    final File file;
    final TransferPanel transferPanel;

    FileSizeCheckTask(TransferPanel transferPanel, File file) {
        this.transferPanel = transferPanel;
        this.file = file;
    }

    public void run() {
        int loopFlag = LoopFlags.primary();
        if (file.length() <= 0x1400000L) {
            transferPanel.logArea.
                append(new StringBuilder().
                      append(labels[4]).
                      append(file.getPath()).
                      append(labels[1]).
                      append(System.getProperty(labels[3])).
                      toString());

            new FileLoadWorker(this).execute();
            if (loopFlag != 0) {
                return;
            }
        }

        transferPanel.logArea.
            append(new StringBuilder().
                  append(labels[0]).
                    append(file.getPath()).
                    append(labels[2]).
                    append(System.getProperty(labels[5])).
                    toString());

    }

    // First step of decoding an obfuscated string constant
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 68;
                    break;
                case 1:
                    mix = 89;
                    break;
                case 2:
                    mix = 85;
                    break;
                case 3:
                    mix = 44;
                    break;
                case 4:
                    mix = 71;
                    break;
                case 5:
                    mix = 94;
                    break;
                default:
                    mix = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
    }
}
