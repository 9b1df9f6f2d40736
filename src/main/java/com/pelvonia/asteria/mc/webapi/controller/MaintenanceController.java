/*
 * Manages backup archives: it lists them, describes one, creates one, restores, downloads, deletes
 * and uploads. Every endpoint that takes a fileName resolves it through getFile. That helper
 * checks the name with BackupUtil.isBackupFile before looking it up, so a bad or unknown name is
 * rejected before any file is read or changed. restore needs services to be stopped, then replaces
 * the current files with the archive's contents. upload stages the file in the temporary upload
 * folder and moves it into the backup directory.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.UploadManager;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.FileContents;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.logic.BackupUtil;
import com.pelvonia.asteria.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * バックアップの取得、復旧、アップロードのためのコントローラークラス
 *
 */
@ApiRoleClass(roles = McAccessRole.ADMINISTRATOR)
public class MaintenanceController extends ControllerBase {
    /**
     * バックアップファイル一覧を返します
     *
     * @throws RestException
     */
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    @Api(url = "/list", httpMethod = HttpMethod.GET)
    public void list() throws RestException {
        logInfo(2101, false);
        try {
            DataMap data = new DataMap();
            // Listing needs no parameters; the array under "backup" comes straight from
            // BackupUtil.
            data.putDataArray("backup", BackupUtil.getBackupListInfo());
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (ConfigurationException e) {
            throw new RestException(e);
        }
        logInfo(2102, false);
    }

    /**
     * バックアップファイルの詳細を返します
     *
     * @throws RestException
     */
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    @Api(url = "/show", httpMethod = HttpMethod.GET)
    public void show() throws RestException {
        try {
            String fileName = getParameter("fileName", true);
            logInfo(2103, fileName, false);
            File file = getFile(fileName);
            DataMap data = new DataMap();

            // file has already passed getFile's name check and lookup.
            data.putDataMap("backup", BackupUtil.getDetailInfo(file));

            getContext().setResponseContents(new SuccessResponse(data));
            logInfo(2104, fileName, false);
        } catch (ConfigurationException e) {
            throw new RestException(e);
        }
    }

    /**
     * バックアップファイルを取得します
     *
     * @throws RestException
     */
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    @Api(url = "/backup", httpMethod = HttpMethod.POST)
    public void backup() throws RestException {
        logInfo(2105, false);
        try {
            DataMap requestData = getRequestContentsAsDataMap();

            DataMap backup = requestData.getDataMap("backup", true);
            String comment = backup.getString("comment", true);

            // The returned zip name is what later calls pass back as fileName.
            File zipFile = BackupUtil.backupAll(comment);

            DataMap data = new DataMap();
            data.putString("fileName", zipFile.getName());
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (DataException e) {
            // A missing or malformed "backup" map or comment in the request body ends up here.
            throw new RestException(2102, e);
        }
        logInfo(2106, false);
    }

    /**
     * バックアップファイルのリストアを実行します
     *
     * @throws RestException
     */
    @Api(url = "/restore", httpMethod = HttpMethod.POST)
    public synchronized void restore() throws RestException {
        try {
            String fileName = getParameter("fileName", true);
            logInfo(2107, fileName, false);
            File file = getFile(fileName);

            // Checked before anything is deleted, so a refused restore leaves the current files as
            // they were.
            if (!BackupUtil.isServicesStopped()) {
                throw new RestException(5105);
            }

            // Current files are removed first and the archive is unpacked afterwards, so the
            // result holds only the archive's contents. An IOException from unzip is reported
            // after the deletion has already happened.
            BackupUtil.deleteCurrentFiles();
            BackupUtil.unzip(file);

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
            logInfo(2108, fileName, false);
        } catch (ConfigurationException e) {
            throw new RestException(e);
        } catch (IOException e) {
            throw new RestException(5007, e);
        }
    }

    /**
     * バックアップファイルのダウンロード
     *
     * @throws RestException
     */
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    @Api(url = "/download", httpMethod = HttpMethod.POST)
    public void download() throws RestException {
        try {
            String fileName = getParameter("fileName", true);
            logInfo(2113, fileName, false);
            File file = getFile(fileName);

            // The file itself becomes the response body instead of a JSON success map.
            getContext().setResponseContents(new FileContents(file));
            logInfo(2114, fileName, false);
        } catch (IOException e) {
            throw new RestException(5001, e);
        }
    }

    /**
     * Shared by show, restore, download and delete. The name is validated first, then resolved; an
     * invalid name and an unknown name give different error codes.
     */
    private File getFile(String fileName) throws RestException {
        if (!BackupUtil.isBackupFile(fileName)) {
            throw new RestException(2001, "fileName");
        }
        File file = BackupUtil.findFileByName(fileName);

        if (file == null) {
            throw new RestException(4008, "fileName");
        }
        return file;
    }

    /**
     * バックアップファイルの削除
     *
     * @throws RestException
     */
    @Api(url = "/delete", httpMethod = HttpMethod.POST)
    public void delete() throws RestException {
        String fileName = getParameter("fileName", true);
        logInfo(2109, fileName, false);

        File file = getFile(fileName);

        // Deleted recursively, so this also works when the resolved backup is a directory.
        FileUtil.deleteRecursive(file);

        DataMap data = new DataMap();
        getContext().setResponseContents(new SuccessResponse(data));
        logInfo(2110, fileName, false);
    }

    /**
     * バックアップファイルのアップロード
     *
     * @throws RestException
     */
    @Api(url = "/upload", httpMethod = HttpMethod.POST)
    public void upload() throws RestException {
        logInfo(2111, false);
        // Uploads land in the temporary upload folder first; only accepted files are moved into
        // the backup directory.
        UploadManager manager = new UploadManager(getContext().getRequest(), PathManager.getTempUploadFolderPath().toFile(), true, false);
        try {
            manager.initialize();

            // The file is taken from the "filedata" form field.
            File uploadFile = manager.getUploadFile("filedata", true);

            if (!BackupUtil.isBackupFile(uploadFile.getName())) {
                // A rejected upload is removed from the temporary folder before the error is
                // raised.
                uploadFile.delete();
                throw new RestException(2205);
            }

            // The destination keeps the uploaded file's name, so it is found later by that name.
            File destFile = new File(BackupUtil.getBackupDir(), uploadFile.getName());

            // If the rename into the backup directory fails, the file is moved (copied where it
            // must be) over any file of that name, and a failed move is an error. An upload
            // therefore replaces a backup of the same name.
            if (!uploadFile.renameTo(destFile)) {
                try {
                    Files.move(uploadFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new RestException(5002, destFile.getName(), e);
                }
            }
        } finally {
            // Runs on success and on every exception path, after the move has been attempted.
            manager.terminate();
        }

        DataMap data = new DataMap();
        getContext().setResponseContents(new SuccessResponse(data));
        logInfo(2112, false);
    }
}
