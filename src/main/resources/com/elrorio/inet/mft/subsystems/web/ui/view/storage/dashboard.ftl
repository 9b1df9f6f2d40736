<#ftl output_format="HTML">
<#-- The user's files page (StoragePageResource, /storage): the signed-in user, the folder the page opens in, the
     settings of the user's file uploads and e-mailed files, and the links to the account page and to sign out. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>My files</title>
</head>
<body>
<h1>My files</h1>
<p>${model.username!''} (${model.domainName!''})</p>
<#if model.passwordAboutToExpire><p class="message">Your password expires soon.</p></#if>
<dl>
<dt>Folder</dt><dd>${model.currentDirectory!''}</dd>
<dt>Upload form required</dt><dd>${model.fileUploadMetadataRequired?then('yes', 'no')}</dd>
<#if model.permission.fileSharingByEmailAllowed>
<dt>Password of e-mailed files asked from me</dt><dd>${model.requestAdHocTransferPasswordFromUser?then('yes', 'no')}</dd>
<dt>Downloads of an e-mailed file</dt><dd>${model.maxDownloadsDefault?c}</dd>
</#if>
</dl>
<#if model.permission.fileViewingAllowed>
<form method="get" action="/storage/viewer">
<p><label>View the document <input type="text" name="file" value="${model.currentDirectory!''}"></label>
<button type="submit">View</button></p>
</form>
</#if>
<#if model.showAccountLink><p><a href="/accounts">My account</a></p></#if>
<form method="post" action="/logout">
<#if model.csrfToken??><input type="hidden" name="${model.csrfToken.name}" value="${model.csrfToken.value}"></#if>
<button type="submit">Sign out</button>
</form>
</body>
</html>
