<#ftl output_format="HTML">
<#-- The dashboard (DashboardPageResource, DashboardTemplateModel): the signed-in user's files, file shares or account,
     whichever page the request opened, with the links between them and the way to sign out (posted to /logout). -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${model.storageAccess?then('My files', model.fileSharesAccess?then('File shares', 'My account'))}</title>
</head>
<body>
<p>${model.username!''} (${model.domainName!''})</p>
<#if model.passwordAboutToExpire><p class="message">Your password expires soon.</p></#if>
<#if model.storageAccess>
<h1>My files</h1>
<dl>
<dt>Folder</dt><dd>${model.currentDirectory!''}</dd>
<#if model.defaultSearchCategory??><dt>Search in</dt><dd>${model.defaultSearchCategory}</dd></#if>
</dl>
<#elseif model.fileSharesAccess>
<h1>File shares</h1>
<#if model.fileShareId??><p>File share ${model.fileShareId}</p></#if>
<#elseif model.manageAccountAccess>
<h1>My account</h1>
<dl>
<dt>Domain</dt><dd>${model.domainName!''}</dd>
<dt>User name</dt><dd>${model.username!''}</dd>
<#if model.lastLoginDate??><dt>Last sign-in</dt><dd>${model.lastLoginDate?datetime}</dd></#if>
</dl>
</#if>
<p>
<#if model.showStorageLink><a href="/storage">My files</a></#if>
<#if model.showAccountLink><a href="/accounts">My account</a></#if>
</p>
<form method="post" action="/logout">
<#if model.csrfToken??><input type="hidden" name="${model.csrfToken.name}" value="${model.csrfToken.value}"></#if>
<button type="submit">Sign out</button>
</form>
</body>
</html>
