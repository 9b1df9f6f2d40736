package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;

public interface LogFileConfig {


    String dateFormat = "yyyy-MM-dd";


    String logExtension = ".log";


    String getName();


    File getDirectory();


    boolean accept(File file);
}
