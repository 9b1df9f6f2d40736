package com.pelvonia.asteria.bootstrap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WarpStarter extends Starter
{
    /**
     * The warp server directory name
     */
    private static final String WARP_SERVER_DIR_NAME = "server";

    /**
     * BootstrapProps를 인자로 받는 WarpStarter constructor
     *
     * @param props BootstrapProps
     */
    public WarpStarter(BootstrapProps props, File installDir, String[] options)
    {
        super(props, installDir, options);
    }

    /**
     * Process를 execute한다.
     *
     * @return Process
     * @throws IOException
     */
    public Process startProcess() throws IOException
    {
        File warpServerDir = new File(getInstallDir(), WARP_SERVER_DIR_NAME);
        // Requires a data directory; unlike UpdateStarter there is no "null" fallback.
        String dataDir = getDataDir().getCanonicalPath();

        List<String> cmdList = new ArrayList<String>();
        cmdList.add(getJavaDir().getCanonicalPath());

        /* Option 설정 */
        cmdList.add("-Djava.endorsed.dirs=" + getEndorsedPath());
        cmdList.add("-Djava.library.path=" + getLibraryPath());
        for (String option : getOptions())
            cmdList.add(option);

        /* Classpath 설정 */
        cmdList.add("-cp");
        cmdList.add(BootstrapUtil.getClassPath(new String[]{"./lib/*", "./lib/ext/*"}));

        /* Asteria Monitor Main Class 설정 */
        cmdList.add("com.pelvonia.asteria.monitor.Startup");

        /* Asteria Monitor Startup Parameter 설정 */
        cmdList.add("-options");

        /* Asteria Monitor 옵션 추가사항 설정 */
        cmdList.add("-addjavaoptions:-Djava.endorsed.dirs=./lib/endorsed");
        // These relative paths resolve against the server directory set below.
        cmdList.add("-addjavaoptions:-Djava.library.path=./bin");
        // The escaped quotes keep a data path containing spaces intact when the monitor forwards
        // it as a Java option.
        cmdList.add(quotedString("-addjavaoptions:-Dasteria.data.home=\\\"" + dataDir + "\\\""));

        ProcessBuilder pb = new ProcessBuilder(cmdList);
        pb.directory(warpServerDir);
        // Merges stderr into stdout, so the caller reads a single stream.
        pb.redirectErrorStream(true);

        return pb.start();
    }
}
