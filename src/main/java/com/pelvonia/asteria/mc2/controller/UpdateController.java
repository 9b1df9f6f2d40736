/*
 * Drives the version, patch and adapter update screens and their JSON actions. The upload actions
 * first move a ".asar" file into the system archives folder with uploadAsarFile. They then expand
 * the archives with AsarUtil, apply the update through SystemUpdateUtil and finally delete the
 * archives. Adapter actions also record the expanded releases in the adapter CSV with a status
 * that tells uploads and downloads apart. A static Gson instance is shared by every request for
 * the adapter list and the license bit map. Each JSON action logs failures and renders the
 * exception's toString as the error.
 */
package com.pelvonia.asteria.mc2.controller;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.license.LicenseUtil;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.UploadManager;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc2.McException;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;
import com.pelvonia.asteria.mc2.util.ApiServerUtil;
import com.pelvonia.asteria.mc2.util.SystemUpdateUtil;
import com.pelvonia.asteria.monitor.net.AsarUtil;
import com.pelvonia.asteria.monitor.util.csv.AdapterCsv;
import com.pelvonia.asteria.monitor.util.csv.AdapterCsvInfo;
import com.pelvonia.asteria.monitor.util.json.Release;
import com.pelvonia.asteria.monitor.util.releasejson.ReleaseJsonUtil;
import com.pelvonia.asteria.version.ProductInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The constructor stores the system top menu and the update first menu, so every action renders
 * under the same menu.
 */
public class UpdateController extends ControllerBase {
    private static final String PARAMETER_TYPE = "type";
    private static final String PARAMETER_LANGUAGE = "lang";
    private static final String PARAMETER_NAME = "name";
    private static final String PARAMETER_BUILD = "build";
    private static final String PARAMETER_VERSION = "version";
    /**
     * Gson is used here for plain serialization; release data instead uses the language-specific
     * Gson from ReleaseJsonUtil.
     */
    private static Gson _gson = new Gson();

    public UpdateController() {
        store("topMenu", TopMenu.system);
        store("firstMenu", SystemMenu.update);
    }

    public void version() throws McException {
    	// The version, patch and adapter pages store only their second menu and a success flag
    	// before rendering.
    	store("secondMenu", UpdateMenu.version);
        store("success", true);
        render("/system/update/version.vm");
    }
    
    public void versionList() {
        try {
            String lang = getParamString(PARAMETER_LANGUAGE);
            // The version info is read for the version from getMajorVersion and serialized with a
            // Gson chosen by the "lang" parameter.
            renderJsonSuccess(ReleaseJsonUtil.getGson(lang).toJsonTree(SystemUpdateUtil.readVersionInfo(getMajorVersion())));
        } catch (IOException e) {
            getLogger().error(e.getMessage(), e);
            renderJsonError(e.toString());
        }
    }
    
    public void patch() throws McException {
    	store("secondMenu", UpdateMenu.patch);
        store("success", true);
        render("/system/update/patch.vm");
    }
    
    public void adapter() throws McException {
    	store("secondMenu", UpdateMenu.adapter);
        store("success", true);
        render("/system/update/adapter.vm");
    }
    
    public void apply() {
		try {
			// Only an IOException is caught here; its toString text becomes the JSON error.
			SystemUpdateUtil.doUpdateVersion();
			renderJsonSuccess();
		} catch (IOException e) {
			renderJsonError(e.toString());
		}
    }
    
    public void patchList() {
        try {
            String lang = getParamString(PARAMETER_LANGUAGE);
            renderJsonSuccess(ReleaseJsonUtil.getGson(lang).toJsonTree(ReleaseJsonUtil.readReleaseJsonPatch()));
        } catch (IOException e) {
            getLogger().error(e.getMessage(), e);
            renderJsonError(e.toString());
        }
    }
    
    public void uploadPatch() {
		try {
			// When uploadAsarFile returns false it has already rendered the error, so this returns
			// without rendering again.
			if (!uploadAsarFile()) {
				return;
			}
			// The order is expand, apply the patch, then delete the archives. If a step throws,
			// deleteAsars is not reached for that request.
			AsarUtil.expandAsars();			
			SystemUpdateUtil.doUpdatePatch();
			AsarUtil.deleteAsars();
			renderJsonSuccess();
		} catch (IOException e) {
			getLogger().error(e.getMessage(), e);
			renderJsonError(e.toString());
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
			renderJsonError(e.toString());
		}
    }
    
    public void localAdaptersInfos(){
    	// A single JSON object collects installed adapters, newly downloaded adapters, installed
    	// release data, the version and the willApply flag from isUpdateAdapters.
    	JsonObject obj = new JsonObject();
    	String lang = getParamString(PARAMETER_LANGUAGE);
    	
    	try {
    		obj.add("installedAdapters", SystemUpdateUtil.fromJsonListToArray(SystemUpdateUtil.getInstalledAdapters(), new TypeToken<List<AdapterCsvInfo>>(){}.getType()));
        	obj.add("downloadedAdapters", SystemUpdateUtil.fromJsonListToArray(SystemUpdateUtil.getDownloadedNewAdapters(), new TypeToken<List<AdapterCsvInfo>>(){}.getType()));
        	obj.add("releaseJsons", ReleaseJsonUtil.getGson(lang).toJsonTree(ReleaseJsonUtil.readReleaseJsonInstalledAdapters()));
        	obj.addProperty(PARAMETER_VERSION, getMajorVersion());
        	obj.addProperty("willApply", SystemUpdateUtil.isUpdateAdapters());
			renderJsonSuccess(obj);
		} catch (JsonSyntaxException | IOException e) {
			getLogger().error(e.getMessage(), e);
			renderJsonError(e.toString());
		}
    }
    
    public void getServerAdapterList() throws McException {
    	try {
    		// The server adapter list is filtered by version, language, license plan and the
    		// "type" parameter. Any exception becomes a JSON error.
    		renderJsonSuccess(_gson.toJsonTree(ApiServerUtil.getAdapterList(getMajorVersion(), getParamString(PARAMETER_LANGUAGE),LicenseUtil.getLicensePlan(), getParamString(PARAMETER_TYPE))));
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
			renderJsonError(e.toString());
		}
    }
    
    public void uploadAdapter() {
    	try {
			if (!uploadAsarFile()) {
				return;
			}
			List<Release> list = AsarUtil.expandAsars();
			// The expanded releases are marked DOWNLOADED_UPLOAD in the CSV before
			// doUpdateAdapters runs, so the update sees them as uploaded.
			AdapterCsv.updateDownloadAdapterCsv(list, AdapterCsvInfo.Status.DOWNLOADED_UPLOAD);
			SystemUpdateUtil.doUpdateAdapters();
			AsarUtil.deleteAsars();
			renderJsonSuccess();
		} catch (IOException | McException e) {
			getLogger().error(e.getMessage(), e);
			renderJsonError(e.toString());
        } catch (Exception e) {
        	getLogger().error(e.getMessage(), e);
			renderJsonError(e.toString());
        }
    }
    
    public void applyAllAdapters() {
    	try {
			// Applies the adapters already recorded, with no upload or download step.
			SystemUpdateUtil.doUpdateAdapters();
			renderJsonSuccess();
		} catch (IOException e) {
			getLogger().error(e.getMessage(), e);
			renderJsonError(e.toString());
		}
    }
    
    public void downloadAdapter() throws McException {
        try {
            // Unlike getServerAdapterList, the version comes from the request parameter, not from
            // getMajorVersion. The releases fetched here are marked DOWNLOADED_DOWNLOAD.
            ApiServerUtil.downloadAdapter(getParamString(PARAMETER_VERSION), getParamString(PARAMETER_BUILD), getParamString(PARAMETER_NAME), getParamString(PARAMETER_TYPE), LicenseUtil.getLicensePlan());
            List<Release> list = AsarUtil.expandAsars();
            AdapterCsv.updateDownloadAdapterCsv(list, AdapterCsvInfo.Status.DOWNLOADED_DOWNLOAD);
            SystemUpdateUtil.doUpdateAdapters();
            AsarUtil.deleteAsars();
            renderJsonSuccess();
        } catch (Exception e) {
            getLogger().error(e.getMessage(), e);
            renderJsonError(e.toString());
        }
    }
    
    public void checkLicenses() {
        // Only a POST, compared case-insensitively, is handled; any other method renders nothing.
        if (HttpMethod.POST.name().equalsIgnoreCase(getRequest().getMethod())) {
            try {
                String body = getRequest().getReader().lines().collect(Collectors.joining(System.lineSeparator()));
                // The body's lines are joined and parsed as adapter names mapped to integers, such
                // as {"adapterA":3}. These bits are stored in the CSV before the check result is
                // rendered.
                Map<String, Integer> licenseBitMap = _gson.fromJson(body, new TypeToken<Map<String, Integer>>(){}.getType());
                AdapterCsv.updateAdapterLicenseBits(licenseBitMap);
                renderJsonSuccess(_gson.toJsonTree(SystemUpdateUtil.checkLicenses(licenseBitMap)));
            } catch (IOException e) {
                getLogger().error(e.getMessage(), e);
                renderJsonError(e.toString());
            }
        }
    }
    
    private boolean uploadAsarFile() {
		// Returns true only after the upload has reached the system archives folder. On every
		// false return an error has already been rendered, and terminate runs in finally on every
		// path.
		UploadManager manager = new UploadManager(getRequest(),  PathManager.getTempUploadFolderPath().toFile(), true, false);
		try {
			manager.initialize();
            File uploadFile = manager.getUploadFile("fileData", true);
            // The extension check is case-sensitive, and a rejected file is deleted from the temp
            // folder.
            if (!uploadFile.getName().endsWith(".asar")) {
                uploadFile.delete();
                renderJsonError("Wrong file type!");
                return false;
            }

            File destFile = new File(PathManager.getSystemArchivesPath(), uploadFile.getName());
            // If renameTo fails, for example across file systems, Files.move is used and replaces
            // any archive with the same name.
            if (!uploadFile.renameTo(destFile)) {
                Files.move(uploadFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
			return true;
		} catch (RestException | IOException e) {
			getLogger().error(e.getMessage(), e);
			renderJsonError(e.toString());
			return false;
		} finally {
			manager.terminate();
		}
    }
    
    private String getMajorVersion() {
        // Uses ProductInfo.getVersion(1) for every request that needs the current version.
        return ProductInfo.getVersion(1);
    }
}
