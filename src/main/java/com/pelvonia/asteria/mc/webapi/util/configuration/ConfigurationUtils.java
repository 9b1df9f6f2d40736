/*
 * Static factory and lookup helpers for the configuration files. Most accessors build a new
 * configuration object from a fixed file name on every call, and none of them caches. Ifx files
 * are found indirectly: getAmx picks the deployed Amx whose process has the requested service
 * name, and that process names its Ifx file. The port helpers add a port range to a base port
 * after reducing it modulo 10000.
 */
package com.pelvonia.asteria.mc.webapi.util.configuration;

import com.pelvonia.asteria.iframework.res.ResourceManager;
import com.pelvonia.asteria.mc.webapi.ConfigurationConst;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.AmxProcess;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.IfxProcess;
import com.pelvonia.asteria.mc.webapi.util.configuration.flowService.FlowServiceIfx;
import com.pelvonia.asteria.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 設定ファイル関係のユーティリティです。<br>
 * すべてのメソッドは、コンフィグレーションファイルの<br>
 * フォーマットに依存してしまうので注意してください。
 */
public class ConfigurationUtils implements ConfigurationConst {

    /**
     * Compiled on the first call to replacePortInString and reused by later calls.
     */
    private static Pattern _numberPattern = null;

    /**
     * Only static methods exist, so instances are never created.
     */
    private ConfigurationUtils() {
    }

    /**
     * すべてのAmxを返します
     */
    public static List<Amx> getAmxList() throws ConfigurationException {

        // Each deployed core Amx is wrapped in a new Amx built from its deploy file name, keeping
        // the manager's order.
        List<com.pelvonia.asteria.iframework.res.Amx> listCoreAmx = ResourceManager.getInstance().getAmxManager().getList();
        ArrayList<Amx> list = new ArrayList<Amx>();
        for (com.pelvonia.asteria.iframework.res.Amx coreAmx : listCoreAmx) {
            Amx amx = new Amx(coreAmx.getDeployFileName());
            list.add(amx);
        }

        return list;
    }

    /**
     * 指定したサービス名の Amx を返します
     *
     * @param serviceName サービス名
     */
    public static Amx getAmx(String serviceName) throws ConfigurationException {
        // Null or empty names are rejected before any Amx is built.
        if (StringUtil.isEmpty(serviceName)) {
            throw new IllegalArgumentException("Service Name is Empty.");
        }

        List<Amx> amxList = ConfigurationUtils.getAmxList();
        for (Amx amx : amxList) {
            // The first Amx whose service name matches wins. An unknown name fails with 4006.
            if (amx.getAmxProcess().getServiceName().equals(serviceName)) {
                return amx;
            }
        }

        throw new ConfigurationException(4006, serviceName);
    }

    /**
     * FlowService のIfxを返します。
     */
    public static FlowServiceIfx getFlowServiceIfx() throws ConfigurationException {
        // The Ifx file name comes from the Amx whose service name is "FlowService"; if none
        // matches, getAmx fails with 4006.
        return new FlowServiceIfx(getIfxFileName("FlowService"));
    }

    /**
     * Management Console のIfxを返します。
     */
    public static McIfx getMcIfx() throws ConfigurationException {
        return new McIfx(getIfxFileName("ManagementConsole"));
    }

    /**
     * 指定した service name に対応するIfxを返します。
     *
     * @param serviceName service name
     */
    public static Ifx getIfx(String serviceName) throws ConfigurationException {
        return new Ifx(getIfxFileName(serviceName));
    }

    /**
     * Resolution chain shared by all Ifx accessors: service name, then Amx, then AmxProcess, then
     * Ifx file name.
     */
    private static String getIfxFileName(String serviceName) throws ConfigurationException {
        AmxProcess amxProcess = ConfigurationUtils.getAmx(serviceName).getAmxProcess();
        return amxProcess.getIfxName();
    }

    /**
     * Like the other accessors below, returns a new object for the named file on each call, so
     * changes made through one instance are not visible through another.
     */
    public static FtpServiceXconf getFtpServiceXconf() throws ConfigurationException {
        return new FtpServiceXconf("ftpconfig.xconf");
    }

    public static AsmonXconf getAsmonXconf() throws ConfigurationException {
        return new AsmonXconf("asmon.xconf");
    }

    /**
     * Flow Service用ログ設定ファイルを取得する
     *
     * @throws ConfigurationException
     */
    public static LogConfiguration getLogConfigurationFlowService() throws ConfigurationException {
        return new LogConfiguration("flowservicelogsetting.xconf");
    }

    /**
     * FTP Service用ログ設定ファイルを取得する
     *
     * @throws ConfigurationException
     */
    public static LogConfiguration getLogConfigurationFtpService() throws ConfigurationException {
        return new LogConfiguration("ftpservicelogsetting.xconf");
    }

    /**
     * Asmon用ログ設定ファイルを取得する
     *
     * @throws ConfigurationException
     */
    public static LogConfiguration getLogConfigurationAsmon() throws ConfigurationException {
        return new LogConfiguration("asmonlog.xconf");
    }

    /**
     * Management Console API用ログ設定ファイルを取得する
     *
     * @throws ConfigurationException
     */
    public static LogConfiguration getLogConfigurationApi() throws ConfigurationException {
        return new LogConfiguration("mclog.xconf");
    }

    /**
     * Asteria用ログ設定ファイルを取得する
     *
     * @throws ConfigurationException
     */
    public static LogConfiguration getLogConfigurationAsteria() throws ConfigurationException {
        return new LogConfiguration("asflog.xconf");
    }

    /**
     * アスプロキシ設定ファイルを取得する
     *
     * @throws ConfigurationException
     */
    public static ProxyXconf getProxyXconf() throws ConfigurationException {
        return new ProxyXconf("asproxies.xconf");
    }

    /**
     * mcsettings.xconf を取得する
     *
     * @throws ConfigurationException
     */
    public static MCSettingsConf getMCSettingsConf() throws ConfigurationException {
        return new MCSettingsConf("mcsettings.xconf");
    }


    public static MaintenanceXconf getMaintenanceXconf() throws ConfigurationException {
        return new MaintenanceXconf("maintenance.xconf");
    }

    public static ServerXconf getServerXconf() throws ConfigurationException {
        // The only accessor here that passes no file name to its constructor.
        return new ServerXconf();
    }

    public static AsconnectionsXconf getAsconnectionsXconf() throws ConfigurationException {
        return new AsconnectionsXconf("asconnections.xconf");
    }

    /**
     * Writes the whole Ifx file that owns the process, not only that process.
     */
    public static void write(IfxProcess ifxProcess) throws ConfigurationException {
        ifxProcess.getIfx().write();
    }

    /**
     * PortRangeを足して最終的なPort番号を返します。
     *
     * @param defaultPort ifx に記述されているport番号
     * @param portRange   port range
     * @return port番号
     */
    public static String calculatePort(String defaultPort, int portRange) {
        // Only the last four digits of the base port are kept before the range is added: "18080"
        // with range 100 gives 8080 + 100 = 8180. A non-numeric port throws NumberFormatException.
        int portNumber = Integer.parseInt(defaultPort) % 10000 + portRange;
        return String.valueOf(portNumber);
    }

    /**
     * PortRangeの数値を足して, 新たなportに置換します。
     *
     * @param portStr      置換するportを含む文字列
     * @param portRange    portの範囲
     * @return             置き換えた後の文字列
     */
    public static String replacePortInString(String portStr, int portRange) {
        if (_numberPattern == null) {
            _numberPattern = Pattern.compile("\\d+");
        }
        Matcher m = _numberPattern.matcher(portStr);
        if (m.find()) {
            String port = m.group();
            String newPort = calculatePort(port, portRange);
            //ポートの置き換え
            return portStr.replaceAll(port, newPort);
        }
        //置き換えなし
        return portStr;
    }
}
