package com.pelvonia.asteria.bootstrap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpdateStarter extends Starter
{
    /**
     * The update directory name
     */
    private static final String UPDATE_DIR_NAME = "updater";

    /**
     * update 대기시간.
     */
    private String _waitTime = "0";

    /**
     * BootstrapProps를 인자로 받는 UpdateStarter constructor
     *
     * @param props BootstrapProps
     */
    public UpdateStarter(BootstrapProps props, File installDir, String[] options)
    {
        super(props, installDir, options);
    }

    /**
     * update 대기시간을 설정한다.
     *
     * @param milliseconds 대기시간
     */
    public void setWaitTime(int milliseconds)
    {
        _waitTime = String.valueOf(milliseconds);
    }

    /**
     * Process를 execute한다.
     *
     * @param targetDirName 대상 디렉토리 명
     * @param inheritIO boolean
     * @return Process
     * @throws IOException
     */
    public Process startProcess(String targetDirName, String type, boolean inheritIO) throws IOException
    {
        File updateDir = new File(getInstallDir(), UPDATE_DIR_NAME);

        List<String> cmdList = new ArrayList<String>();
        cmdList.add(getJavaDir().getCanonicalPath());

        /* Option 설정 */
        for (String option : getOptions())
            cmdList.add(option);

        /* Classpath 설정 */
        cmdList.add("-cp");
        cmdList.add(BootstrapUtil.getClassPath(new String[]{"./lib/*"}));

        /* Asteria Update Main Class */
        cmdList.add("com.pelvonia.asteria.update.Updater");

        /* Parameter 설정 */
        cmdList.add(_waitTime);
        // Quoted so an install path containing spaces stays one argument for the updater.
        cmdList.add(quotedString(getInstallDir().getCanonicalPath()));
        // A literal "null" keeps the later arguments at fixed positions when no data directory is
        // set.
        cmdList.add(getDataDir() == null ? "null" : quotedString(getDataDir().getCanonicalPath()));
        cmdList.add(targetDirName);
        cmdList.add(type);

        ProcessBuilder pb = new ProcessBuilder(cmdList);
        pb.directory(updateDir);

        // Without inheritIO the caller must read the child's output streams.
        if (inheritIO)
            pb.inheritIO();

        return pb.start();
    }
}
