/*
 * Writes the current time into the file named by the first argument; with no argument the
 * resulting index error is caught and a usage line printed.
 */
package com.elrorio.inet.mft.management.server.license;

public class TimeFileApplication {

    public static void main(String[] args) throws Exception {
        try {
            new TimeFile(args[0]).save(System.currentTimeMillis());
        } catch (RuntimeException e) {
            System.out.println("Usage: java " + TimeFileApplication.class + " [file]");
        }
    }

}
