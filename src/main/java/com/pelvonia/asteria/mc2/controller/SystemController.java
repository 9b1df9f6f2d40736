/*
 * Serves the system-settings screens (server, license, contract account, restore) and the JSON
 * actions behind them: resetting settings, replacing or fetching the license key, changing the
 * Java path and saving the contract account. Screen actions put values into the view model with
 * store and then either call a server API through callApi with a template or render a template
 * directly. JSON actions always finish with renderJsonSuccess or renderJsonError. The contract
 * account lives in the attribute map of the root domain "/". That map is read through the
 * attribute-get API and written back whole through the attribute-set API. Reset and license
 * changes work on local configuration and license files through the bootstrap, path and license
 * utilities.
 */
package com.pelvonia.asteria.mc2.controller;

import com.google.gson.GsonBuilder;
import com.pelvonia.asteria.httpclient.HttpClientException;
import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.initialsetting.controller.model.SystemModel;
import com.pelvonia.asteria.initialsetting.controller.service.SystemService;
import com.pelvonia.asteria.license.ALM;
import com.pelvonia.asteria.license.LicenseException;
import com.pelvonia.asteria.license.LicenseKey;
import com.pelvonia.asteria.license.LicenseUtil;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.MaintenanceXconf;
import com.pelvonia.asteria.mc.webapi.util.logic.PasswordUtil;
import com.pelvonia.asteria.mc2.McException;
import com.pelvonia.asteria.mc2.net.ApiCallException;
import com.pelvonia.asteria.mc2.net.ApiGet;
import com.pelvonia.asteria.mc2.net.ApiPost;
import com.pelvonia.asteria.mc2.net.ApiResponse;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;
import com.pelvonia.asteria.mc2.servlet.NotLoginException;
import com.pelvonia.asteria.mc2.util.BootstrapProperties;
import com.pelvonia.asteria.mc2.util.JavaPathChanger;
import com.pelvonia.asteria.monitor.UpdateProperties;
import com.pelvonia.asteria.monitor.net.LicenseClient;
import com.pelvonia.asteria.security.aac.Password;
import com.pelvonia.asteria.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;

/**
 * System settings.
 *
 */
public class SystemController extends ControllerBase {
    /**
     * Both contract and setContract read and write the contract account as an attribute of this
     * domain, so the two actions must agree on this value.
     */
    public static final String ROOT_DOMAIN = "/";
    public static final String KEY_DOMAIN = "domain";
    private static final String API_DOMAIN_ATTRIBUTE_SET = "/account/domain/attribute/set";
    public static final String API_DOMAIN_ATTRIBUTE_GET = "/account/domain/attribute/get";
    private static final String API_SERVER_INFO = "/server/info/show";
    public static final String KEY_ATTRIBUTE = "attribute";

    private static final String PARAM_KEY = "key";
    private static final String PARAM_PATH = "path";
    private static final String PARAM_ACCOUNT = "account";
    private static final String PARAM_PASSWORD = "password";

    /**
     * These keys sit inside the root domain's attribute map. The password key holds the value
     * produced by Password.getPassword, not the raw request text.
     */
    public static final String ATTRIBUTE_KEY_CONTRACT_ACCOUNT_NAME = "contract_account_name";
    public static final String ATTRIBUTE_KEY_CONTRACT_ACCOUNT_PASSWORD = "contract_account_password";

    /**
     * Every action of this controller renders with the system top menu because the constructor
     * stores it before any action runs.
     */
    public SystemController() {
        store("topMenu", TopMenu.system);
    }

    /**
     * If reading the Java path from the bootstrap properties fails, a JSON error is rendered and
     * the server-info API is never called.
     */
    public void server() throws McException {
        store("firstMenu", SystemMenu.server);
        try {
            store("jvmPath", getJvmPath());
        } catch (IOException e) {
            renderJsonError("Failed to get java path.");
            return;
        }
        ApiGet get = new ApiGet(API_SERVER_INFO);
        callApi(get, "/system/server.vm");
    }

    public void license() throws McException {
        store("firstMenu", SystemMenu.license);
        // The current key and the plan check are both stored before the server-info call, so the
        // license template sees them along with the API data.
        store("licenseKey", LicenseUtil.readLicenseKey());
        store("aboveStandard", hasLicenseAboveStandard());

        ApiGet get = new ApiGet(API_SERVER_INFO);
        callApi(get, "/system/license.vm");
    }

    public void contract() throws McException {
        store("firstMenu", SystemMenu.contract);
        // Developers never reach the attribute API; the template gets noPermission together with
        // success true, so the page renders as a normal result.
        if (getRole().isDeveloper()) {
            store("noPermission", true);
            store("success", true);
        } else {
            ApiGet get = new ApiGet(API_DOMAIN_ATTRIBUTE_GET);
            get.addParameter(KEY_DOMAIN, ROOT_DOMAIN);
            // Only the contract account name attribute is requested here. The password attribute
            // is written by setContract but never read back.
            get.addParameter(KEY_ATTRIBUTE, ATTRIBUTE_KEY_CONTRACT_ACCOUNT_NAME);
            ApiResponse response = get.execute(getRequestInfo(), getSessionId(),getLocale());
            // A response flagged for logout is turned into NotLoginException and thrown out of the
            // action instead of being rendered.
            if (response.isNecesaryLogout()) {
                throw new NotLoginException();
            }

            DataMap dataMap = response.getData().getDataMap(KEY_ATTRIBUTE);
            store("contractAccount", dataMap.getString(ATTRIBUTE_KEY_CONTRACT_ACCOUNT_NAME));
            store("success", response.isSuccess());
        }
        render("/system/contract.vm");
    }

    /**
     * Only shows the restore page; the reset itself is done by resetSettings.
     */
    public void restore() throws McException {
        store("firstMenu", SystemMenu.restore);
        store("success", true);
        render("/system/restore.vm");
    }

    public void resetSettings() {
        try {
            // The password is read before deleteConfFiles runs and then handed to the new
            // SystemModel, so the rebuilt setup is given this value rather than a fresh one.
            Password asuPassword = PasswordUtil.getAsuPassword();

            deleteConfFiles();

            BootstrapProperties props = new BootstrapProperties();
            // The data directory and port base come from the bootstrap properties; the last model
            // argument and the null passed to process are left unset.
            SystemModel model = new SystemModel(props.getDataDir(), props.getPortBase(),
                    asuPassword.getOriginalPassword(), null);
            new SystemService(model, true).process(null);
            renderJsonSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            renderJsonError(e.toString());
        }
    }

    public void replaceLicense() {
        String key = getParamString(PARAM_KEY);
        try {
            // Constructing a LicenseKey is used only as validation. An invalid key returns
            // "Invalid license." before anything is written.
            new LicenseKey(key);
        } catch (LicenseException e) {
            renderJsonError("Invalid license.");
            return;
        }

        try {
            LicenseUtil.addLicenseKey(key);
            // The license manager is reloaded only after the key has been written, so it picks up
            // the new key. A write failure skips the reload.
            ALM.reload();
            renderJsonSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            renderJsonError("Failed to write.");
        }
    }

    public void getLicense() {
        try {
            // A null result from the license server is reported as an error; a non-null key is
            // validated by constructing a LicenseKey.
            String license = getLicenseViaLicenseApi();
            if (license != null) {
                new LicenseKey(license);
                String currentLicense = LicenseUtil.readLicenseKey();
                // A key identical to the installed one still reports success but is neither
                // written again nor reloaded.
                if (!currentLicense.equals(license)) {
                    LicenseUtil.addLicenseKey(license);
                    ALM.reload();
                }

                renderJsonSuccess();
            } else {
                renderJsonError("Unauthorized or Inernal Server Error");
            }
        } catch (IOException | HttpClientException e) {
            e.printStackTrace();
            renderJsonError("Failed to get a license.");
        } catch (LicenseException e) {
            e.printStackTrace();
            renderJsonError("Invalid license.");
        }
    }

    public void changeJvmPath() {
        String path = getParamString(PARAM_PATH);
        try {
            // The IllegalArgumentException message is passed straight to the client, while an
            // IOException gets the generic "Failed to write." text.
            setJvmPath(path);
        } catch (IllegalArgumentException e) {
            renderJsonError(e.getMessage());
            return;
        } catch (IOException e) {
            renderJsonError("Failed to write.");
            return;
        }
        renderJsonSuccess();
    }

    public void setContract() {
        String account = getParamString(PARAM_ACCOUNT);
        String password = getParamString(PARAM_PASSWORD);

        try {
            // Unlike contract, no attribute parameter is sent, so the whole attribute map of the
            // root domain is fetched. This lets the post below write it back without dropping
            // other attributes.
            ApiGet get = new ApiGet(API_DOMAIN_ATTRIBUTE_GET);
            get.addParameter(KEY_DOMAIN, ROOT_DOMAIN);
            ApiResponse getResponse = get.execute(getRequestInfo(), getSessionId(), getLocale());
            if (getResponse.isNecesaryLogout()) {
                throw new NotLoginException();
            }

            DataMap dataMap = getResponse.getData().getDataMap(KEY_ATTRIBUTE);
            dataMap.putString(ATTRIBUTE_KEY_CONTRACT_ACCOUNT_NAME, account);
            dataMap.putString(ATTRIBUTE_KEY_CONTRACT_ACCOUNT_PASSWORD,
                    new Password(password.toCharArray()).getPassword());
            // The edited map is nested under "attribute", giving a body like
            // {"attribute":{...,"contract_account_name":"acct","contract_account_password":<Password
            // value>}}.
            Map<String, Object> attributeMap = new HashMap<>();
            attributeMap.put(KEY_ATTRIBUTE, dataMap.getMap());

            ApiPost post = new ApiPost(API_DOMAIN_ATTRIBUTE_SET);
            post.addParameter(KEY_DOMAIN, ROOT_DOMAIN);
            post.setJsonBody(new GsonBuilder().create().toJson(attributeMap));
            ApiResponse postResponse = post.execute(getRequestInfo(), getSessionId(), getLocale());
            if (postResponse.isNecesaryLogout()) {
                throw new NotLoginException();
            }

            if (postResponse.isSuccess()) {
                renderJsonSuccess();
            } else {
                // On failure the server's "message" field is shown to the user as the error text.
                renderJsonError(postResponse.getData().getString("message"));
            }
        } catch (ApiCallException | NotLoginException e) {
            renderJsonError(e.getMessage());
        }
    }

    /**
     * Gets a Java path.
     *
     * @return Java path
     * @throws IOException
     */
    private String getJvmPath() throws IOException {
        return new BootstrapProperties().getJavaPath();
    }

    /**
     * Changes a Java path.
     *
     * @param path new Java path
     * @throws IOException
     */
    private void setJvmPath(String path) throws IOException {
        // An unchanged path returns early without running the changer. Otherwise initialize must
        // run before process, with the canonical parent of the install path as the target
        // directory.
        if (getJvmPath().equals(path)) {
            return;
        }
        JavaPathChanger changer = new JavaPathChanger();
        File installDir = new File(PathManager.getInstallPath()).getParentFile();
        changer.initialize(path, installDir.getCanonicalPath());
        changer.process();
    }

    /**
     * Gets a license key via license API.
     *
     * @return license key
     * @throws IOException
     * @throws HttpClientException
     */
    private String getLicenseViaLicenseApi() throws IOException, HttpClientException {
        // The license URL comes from UpdateProperties. A null result from execute is handled by
        // getLicense as an unauthorized or server error.
        LicenseClient licenseServer = new LicenseClient(new UpdateProperties().getLicenseUrl());
        return licenseServer.execute();
    }

    /**
     * Deletes configuration files.
     *
     * @throws IOException
     */
    private void deleteConfFiles() throws IOException {
        Path directory = Paths.get(PathManager.getDataConfPath());
        // The walk covers the whole conf tree including subdirectories. Only files are visited, so
        // directories stay in place.
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                    throws IOException {
                String fileName = file.getFileName().toString();
                boolean doDelete = false;

                // Matching is by file name only, so a kept name is kept in any subdirectory.
                // server.xconf, asconnections.xconf and asproxies.xconf are always kept, and every
                // other file is deleted except maintenance.xconf, which has its own rule.
                if (!fileName.equals("server.xconf")
                        && !fileName.equals("asconnections.xconf")
                        && !fileName.equals("asproxies.xconf")){
                    if (fileName.equals("maintenance.xconf")) {
                        try {
                            // The schedule id is read through ConfigurationUtils, not parsed from
                            // the visited path. If reading fails with ConfigurationException,
                            // doDelete stays false and the file is kept.
                            MaintenanceXconf maintenanceXconf = ConfigurationUtils.getMaintenanceXconf();
                            if (StringUtil.isEmpty(maintenanceXconf.getContents().getScheduleId()))  {
                                doDelete = true;
                            }
                        } catch (ConfigurationException e) {
                        }
                    } else {
                        doDelete = true;
                    }
                }
                if (doDelete) {
                    Files.delete(file);
                }
                // Each file is decided on its own and the walk goes on. An IOException from
                // Files.delete ends the walk and reaches resetSettings as an error.
                return FileVisitResult.CONTINUE;
            }
        });
    }

}
