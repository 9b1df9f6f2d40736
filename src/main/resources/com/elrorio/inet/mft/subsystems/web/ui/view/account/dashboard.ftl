<#ftl output_format="HTML">
<#-- The user's account page (ManageAccountPageResource, /accounts): the signed-in user of the UserTemplateModel,
     what the user's role allows, and the links to the user's files and to sign out (posted to /logout). -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>My account</title>
</head>
<body>
<h1>My account</h1>
<dl>
<dt>Domain</dt><dd>${model.domainName!''}</dd>
<dt>User name</dt><dd>${model.username!''}</dd>
<#if model.permission.loginInfoAvailable && model.lastLoginDate??>
<dt>Last sign-in</dt><dd>${model.lastLoginDate?datetime}</dd>
</#if>
<#if model.vfsRestrictPath??>
<dt>Folder of the accounts I manage</dt><dd>${model.vfsRestrictPath}</dd>
</#if>
</dl>
<#if model.passwordAboutToExpire><p class="message">Your password expires soon.</p></#if>
<h2>What I may do</h2>
<ul>
<#if model.permission.personalInfoReadingAllowed><li>See my personal information</li></#if>
<#if model.permission.passwordChangingAllowed><li>Change my password</li></#if>
<#if model.permission.publicKeyReadingAllowed><li>See my public keys</li></#if>
<#if model.permission.openPgpKeyReadingAllowed><li>See my OpenPGP keys</li></#if>
<#if model.permission.quotasReadingAllowed><li>See my quotas</li></#if>
<#if model.permission.contactsReadingAllowed><li>See my contacts</li></#if>
<#if model.permission.adHocActivityReadingAllowed><li>See my e-mailed files</li></#if>
<#if model.permission.dropZoneReadingAllowed><li>See my drop zones</li></#if>
<#if model.permission.usersControlAllowed><li>Manage users</li></#if>
<#if model.permission.urlBrandingControlAllowed><li>Manage URL brandings</li></#if>
</ul>
<#if model.showStorageLink><p><a href="/storage">My files</a></p></#if>
<form method="post" action="/logout">
<#if model.csrfToken??><input type="hidden" name="${model.csrfToken.name}" value="${model.csrfToken.value}"></#if>
<button type="submit">Sign out</button>
</form>
</body>
</html>
