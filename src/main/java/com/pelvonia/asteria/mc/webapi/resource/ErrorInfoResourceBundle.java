/*
 * Supplies the message texts for ErrorInfo codes as a ListResourceBundle, one row per code, keyed
 * by the code's decimal string. ErrorInfo loads it by class name through ResourceBundle.getBundle
 * and hands it to MessageFormatByResource. Texts mark their arguments as %1, %2 and %3 rather than
 * in java.text.MessageFormat's {0} form. For example, LogManager.getFile raises NOT_FOUND_LOG with
 * the name fixedName.date; that selects key "4007" and the text "Log not found : %1.", whose %1
 * takes that name.
 */
package com.pelvonia.asteria.mc.webapi.resource;

import java.util.ListResourceBundle;

/**
 * Having no locale suffix in its name, this is the base bundle: getBundle falls back to it for any
 * locale that has no more specific variant class, such as one ending in _ja.
 */
public class ErrorInfoResourceBundle extends ListResourceBundle {

  /**
   * ListResourceBundle calls this the first time it needs a key and builds its own lookup table
   * from the rows once. A null key or value at that point throws NullPointerException, and when
   * two rows share a key the later row wins. Every value here is a String literal, so
   * ResourceBundle.getString can cast each one.
   */
  @Override
  public Object[][] getContents() {
    // Returns the static array itself, so every call and every bundle instance sees the same rows;
    // nothing here copies or sorts them.
    return contents;
  }

  /**
   * Built when the class initializes, which happens before getBundle can create an instance, so
   * getContents never sees it unset even though it is declared below. Keys come from the ErrorInfo
   * constants through Integer.toString, so renumbering a constant moves its key with it;
   * METHOD_NOT_ALLOWED 6000, for example, gives "6000". Row order follows the codes but has no
   * effect on lookup. A code with no row here makes a lookup of its key throw
   * MissingResourceException.
   */
  static final Object[][] contents = {
      { Integer.toString(ErrorInfo.BAD_REQUEST), "Bad Request."},
      { Integer.toString(ErrorInfo.PARAMETER_WRONG_VALUE), "The value of parameter %1 is not correct."},
      { Integer.toString(ErrorInfo.PARAMETER_NO_VALUE), "The value of parameter %1 is not set."},
      { Integer.toString(ErrorInfo.PARAMETER_TYPE_MISMATCH), "The value of parameter %1 is not a %2."},
      { Integer.toString(ErrorInfo.PARAMETER_LENGTH_MIN), "The length of parameter %1 can not be less than %2."},
      { Integer.toString(ErrorInfo.KEY_WRONG_VALUE), "The value of key %1 is not correct."},
      { Integer.toString(ErrorInfo.KEY_NO_VALUE), "The value of key %1 is not set."},
      { Integer.toString(ErrorInfo.KEY_TYPE_MISMATCH), "The value of key %1 is not a %2."},
      { Integer.toString(ErrorInfo.JSON_MAP_TYPE_MISMATCH), "All values in the map %1 should be %2."},
      { Integer.toString(ErrorInfo.JSON_INVALID_TYPE), "The value type of key %1 is not valid."},
      { Integer.toString(ErrorInfo.JSON_DIFFERENT_TYPE), "The value types in array %1 should be the same."},
      { Integer.toString(ErrorInfo.KEY_LENGTH_MIN), "The length of value of key %1 can not be less than %2."},
      { Integer.toString(ErrorInfo.KEY_WRONG), "The key %1 is not correct."},
      { Integer.toString(ErrorInfo.UPLOAD_FILE_EXIST), "A file with the same name already exists."},
      { Integer.toString(ErrorInfo.UPLOAD_FILE_NAME), "Unable to get the file name from the request."},
      { Integer.toString(ErrorInfo.UPLOAD_FILE_NOT_FOUND), "Unable to found file data from the request."},
      { Integer.toString(ErrorInfo.UPLOAD_CERTIFICATE_PARSE), "Error occured while parsing uploaded certificate."},
      { Integer.toString(ErrorInfo.UPLOAD_FILE_NOT_BACKUP), "The name of uploaded backup file is no correct."},
      { Integer.toString(ErrorInfo.REQUEST_DATA_PARSE), "Error occurred while parsing request data."},
      { Integer.toString(ErrorInfo.REQUEST_DATA_READ), "Error occurred while reading request data."},
      { Integer.toString(ErrorInfo.CONTENT_TYPE_INVALID), "Invalid content type : %1."},
      { Integer.toString(ErrorInfo.REQUEST_URL_PARSE), "Error occurred while parsing request URL."},
      { Integer.toString(ErrorInfo.DATA_TIME_PARSE), "Error occurred while parsing time : %1."},
      { Integer.toString(ErrorInfo.DATA_DATE_PARSE), "Error occurred while parsing date : %1."},
      { Integer.toString(ErrorInfo.WRONG_PASSWORD), "Incorrect password."},
      {Integer.toString(ErrorInfo.WRONG_USERNAME), "Incorrect password or user name."},
      {Integer.toString(ErrorInfo.DOMAIN_EXISTS), "A domain with the same path exists."},
      {Integer.toString(ErrorInfo.DELETE_DOMAIN_WITH_CHILD), "The domain has child domains."},
      {Integer.toString(ErrorInfo.DELETE_SELF_DOMAIN), "Can't delete the domain that you belong to."},
      {Integer.toString(ErrorInfo.DELETE_DOMAIN_WITH_USER), "The domain has users."},
      {Integer.toString(ErrorInfo.USER_EXISTS), "A user with the same name exists."},
      {Integer.toString(ErrorInfo.DELETE_SUPER_USER), "Can't delete the super user."},
      {Integer.toString(ErrorInfo.DELETE_SELF), "Can't delete yourself."},
      {Integer.toString(ErrorInfo.CONTEXT_PATH_EXISTS), "A context with the same path exists."},
      {Integer.toString(ErrorInfo.DELETE_SELF_SERVER), "Can't delete the current server."},
      {Integer.toString(ErrorInfo.FILE_PATH_NOT_ABSOLUTE), "Please input an ABSOLUTE path."},
      {Integer.toString(ErrorInfo.WRONG_SVN_USERNAME_PASSWORD), "Incorrect subversion password or user name."},
      {Integer.toString(ErrorInfo.DELETE_SUBDOMAIN_ASU), "Can't delete this user."},
      {Integer.toString(ErrorInfo.TRIGGER_EXISTS), "A trigger with the same type and name exists."},
      {Integer.toString(ErrorInfo.TRIGGER_DUPLICATE), "Trigger duplicate."},
      {Integer.toString(ErrorInfo.TRIGGER_PARAMETER_CONVERT_ERROR), "Failed to convert the %1 parameter's value. : %2 "},
      {Integer.toString(ErrorInfo.SERVER_NAME_EXIST), "The server name has been used."},
      {Integer.toString(ErrorInfo.COPY_OR_DELETE_FROM_PARENT_FOLDER), "Can't copy or delete the former folder because the new folder is its child."},
      {Integer.toString(ErrorInfo.SET_SAME_FOLDER), "The new home is the same as the old home."},
      {Integer.toString(ErrorInfo.VALIDATE_PUBLIC_KEY), "Error occurred while validating the public key."},
      {Integer.toString(ErrorInfo.VALIDATE_VALID_PERIOD), "The certificate is not yet valid or expired."},
      {Integer.toString(ErrorInfo.ALIAS_EXIST), "The alias already exists."},
      {Integer.toString(ErrorInfo.CONNECTION_INIT), "Error occurred when initializing the specified connection."},
      {Integer.toString(ErrorInfo.CONNECTION_LIBRARY_NOT_FOUND), "Connection library not found."},
      {Integer.toString(ErrorInfo.CONNECTION_ALREADY_EXIST), "A connetion with the same name exists."},
      {Integer.toString(ErrorInfo.APPLICATION_LOG_EXISTS), "An application log with the same name exists."},
      {Integer.toString(ErrorInfo.FORBIDDEN), "Forbidden."},
      {Integer.toString(ErrorInfo.NOT_LOGGED_IN), "Not logged in."},
      {Integer.toString(ErrorInfo.FAILED_LOG_IN), "Login failed."},
      {Integer.toString(ErrorInfo.REQUIRE_ROLE), "Do not have the required role : %1."},
      {Integer.toString(ErrorInfo.REQUIRE_ROLE_FOR_URL), "Not permitted to access this url."},
      {Integer.toString(ErrorInfo.FORBIDDEN_SYSTEM_CONNECTION), "Not permitted to access system connections."},
      {Integer.toString(ErrorInfo.NO_PERMISSION_TO_SET_EXECUTION_USER), "Not permitted to set the execution user."},
      {Integer.toString(ErrorInfo.NOT_FOUND), "Not Found."},
      {Integer.toString(ErrorInfo.NOT_FOUND_URL), "URL not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_USER), "User not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_SESSION), "Session not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_CALENDAR), "Calendar not found."},
      {Integer.toString(ErrorInfo.NOT_FOUND_CONNECTION), "Connection not found."},
      {Integer.toString(ErrorInfo.NOT_FOUND_SERVICE), "Service not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_LOG), "Log not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_FILE), "File not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_TRIGGER), "Trigger not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_DOMAIN), "Domain not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_ATTRIBUTE), "Attribute not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_CONTEXT), "Context not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_CERTIFICATE), "Certificate not found."},
      {Integer.toString(ErrorInfo.NOT_FOUND_SERVER), "Certificate not found : %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_LOG_FILE), "Log file not found."},
      {Integer.toString(ErrorInfo.NOT_FOUND_LOG_PAGE), "Please specify a page number not bigger than %1."},
      {Integer.toString(ErrorInfo.NOT_FOUND_FORM_METADATA), "Form metadata not found."},
      {Integer.toString(ErrorInfo.SERVER_ERROR), "Internal Server Error."},
      {Integer.toString(ErrorInfo.FILE_READ), "Error occurred while reading the file : %1."},
      {Integer.toString(ErrorInfo.FILE_WRITE), "Error occurred while writing the file : %1."},
      {Integer.toString(ErrorInfo.FILE_PARSE), "Error occurred while parsing the file : %1."},
      {Integer.toString(ErrorInfo.DELETING), "Error occurred when deleting file : %1."},
      {Integer.toString(ErrorInfo.ZIP_FORMAT), "The format of zip file %1 is not correct."},
      {Integer.toString(ErrorInfo.ZIPPING), "Error occurred when zipping files."},
      {Integer.toString(ErrorInfo.UNZIPPING), "Error occurred when unzipping files."},
      {Integer.toString(ErrorInfo.MK_DIR), "Error occurred while making the directory : %1."},
      {Integer.toString(ErrorInfo.SEND_MAIL), ""},
      {Integer.toString(ErrorInfo.COMMUNICATION_ERROR), "Server Communication Error."},
      {Integer.toString(ErrorInfo.SERVER_INTERNAL_ERROR), "Server Internal Error."},
      {Integer.toString(ErrorInfo.SERVER_CLEAR_FAIL), "Failed in clearing server cache."},
      {Integer.toString(ErrorInfo.SERVER_URL_NOT_FOUND), "Failed in getting the url of the internal server."},
      {Integer.toString(ErrorInfo.STOP_SERVICE_BEFORE_RESTORE), "Please stop the services before restoring them."},
      {Integer.toString(ErrorInfo.SERVICE_NOT_RUNNING), "Please start the service : %1."},
      {Integer.toString(ErrorInfo.SVN_COMMUNICATION_ERROR), "Error occurred when connecting the SVN server."},
      {Integer.toString(ErrorInfo.CONFIGURATION_NO_PROCESS), "File %1 parse error : Can't find the process %2."},
      {Integer.toString(ErrorInfo.CONFIGURATION_NO_PROCESSES), "File %1 parse error : Can't find any process."},
      {Integer.toString(ErrorInfo.CONFIGURATION_NO_LOG_SETTING), "File %1 parse error : Can't find the log setting information."},
      {Integer.toString(ErrorInfo.CONFIGURATION_NO_ELEMENT), "File %1 parse error : Can't find the element %2."},
      {Integer.toString(ErrorInfo.CONFIGURATION_NO_PROCESS_ELEMENT), "File %1 parse error : Can't find the element %2 in the process %3."},
      {Integer.toString(ErrorInfo.CONFIGURATION_WRONG_VALUE), "Data parse error."},
      {Integer.toString(ErrorInfo.DECRYPT), "Decrypt error."},
      {Integer.toString(ErrorInfo.ENCRYPT), "Encrypt error."},
      {Integer.toString(ErrorInfo.CERTIFICATE_READ), "Error occurred while reading certificate information."},
      {Integer.toString(ErrorInfo.CERTIFICATE_PARSE), "Error occurred while parsing certificate information."},
      {Integer.toString(ErrorInfo.KEY_STORE_STORE), "Error occurred while storing the key store."},
      {Integer.toString(ErrorInfo.KEY_STORE_OPERATION), "Error occurred while reading or deleting the key store."},
      {Integer.toString(ErrorInfo.KEY_GENERATION), "Error occurred while generating a key pair."},
      {Integer.toString(ErrorInfo.PRIVATE_KEY_READ), "Error occurred while reading the private key."},
      {Integer.toString(ErrorInfo.CSR_CREATE), "Error occurred while creating a csr."},
      {Integer.toString(ErrorInfo.NOT_FOUND_CSR), "Csr not found."},
      {Integer.toString(ErrorInfo.TRIGGER_SAME_NAME), "More than 1 triggers founded. Please delete or rename them to ensure triggers' names unique."},
      {Integer.toString(ErrorInfo.LOG_SEARCH), "Error Occurred when searching the log."},
      {Integer.toString(ErrorInfo.CREATE_DOCUMENT), "Documentの作成に失敗しました"},
      {Integer.toString(ErrorInfo.READ_JAR_FILE), "JARファイルの読み込み中にエラーが発生しました"},
      {Integer.toString(ErrorInfo.CREATE_CONNECTION_ENTRY), "コネクションの作成に失敗しました"},
      {Integer.toString(ErrorInfo.METHOD_NOT_ALLOWED), "Method Not Allowed."},
  };
}
