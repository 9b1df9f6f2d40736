package com.elrorio.filesync;

/**
 * This thread class periodically monitors a file for changes.
 */
class FileMonitorThread extends Thread {
    
    /**
     * The FileMonitor that owns this thread.
     */
    final FileMonitor owner;
    
    /**
     * Create a new file monitor thread for the specified <em>monitor</em>.
     * 
     * @param monitor
     *            the file monitor.
     */
    FileMonitorThread(FileMonitor monitor) {
        owner = monitor;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        FileMonitor.setRunning(owner, true);
        long lastModified = FileMonitor.getFile(owner).lastModified();
        while (FileMonitor.isRunning(owner)) {
            System.out.println(strings[2]);
            try {
                if (FileMonitor.getFile(owner).exists()) {
                    long newLastModified = FileMonitor.getFile(owner).lastModified();
                    if (( newLastModified != lastModified ) && true) {
                        lastModified = newLastModified;
                        System.out.println(strings[0]);
                    }
                    if (true) {
                        Thread.sleep(FileMonitor.getInterval(owner));
                    }
                    continue;
                }
                System.out.println(strings[1]);
                if (true) {
                    FileMonitor.setRunning(owner, false);
                    break;
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }
    
    /* String table decoded at class initialization. */
    private static final String[] strings;
    static {
        String[] strs = new String[3];
        int j = 0;
        String s = "";
        int i = s.length();
        char c = '\034';
        iterate:
        for( int k = -1;; ) {
            k++;
            char ac[] = s.substring( k, k + c ).toCharArray();
            int i1 = 123;
            for( int j1 = 0; j1 < ac.length; j1++ ) {
                char c1 = ac[j1];
                int k1 = j1 % 7;
                byte byte0;
                switch( k1 ) {
                case 0:
                    byte0 = 21;
                    break;

                case 1:
                    byte0 = 62;
                    break;

                case 2:
                    byte0 = 56;
                    break;

                case 3:
                    byte0 = 127;
                    break;

                case 4:
                    byte0 = 25;
                    break;

                case 5:
                    byte0 = 39;
                    break;

                default:
                    byte0 = 56;
                    break;
                }
                ac[j1] = (char)(c1 ^ (i1 ^ byte0));
            }
            String s2 = new String( ac );
            s2 = s2.intern();
            strs[j++] = s2;
            if( (k += c) >= i )
                break iterate;
            c = s.charAt( k );
        }

        strings = strs;
    }
}
