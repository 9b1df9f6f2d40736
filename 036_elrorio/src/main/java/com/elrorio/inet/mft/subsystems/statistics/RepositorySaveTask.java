package com.elrorio.inet.mft.subsystems.statistics;

class RepositorySaveTask implements Runnable {
    private static final String message = decode("");

    final StatisticsSubsystem outer;
    final MeasureRepository repository;

    // Decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 73; break;
                case 1: key = 28; break;
                case 2: key = 62; break;
                case 3: key = 54; break;
                default: key = 3; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    RepositorySaveTask(StatisticsSubsystem outer, MeasureRepository repository) {
        this.outer = outer;
        this.repository = repository;
    }

    @Override
    public void run() {
        try {
            repository.save();
        } catch (Exception e) {
            outer.logWarning(message, e);
        }
    }
}
