<#-- The management main page: the links its page model hands it. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Management</title>
</head>
<body>
<h1>Management</h1>
<ul>
<li><a href="${(page.serverSettingsUrl)!'settings'}">Server settings</a></li>
<li><a href="${(page.serverKeystoreUrl)!'keystore'}">Server keystore</a></li>
<#if (page.helpUrl)?has_content><li><a href="${page.helpUrl}">Help</a></li></#if>
<#if (page.restApiHelpUrl)?has_content><li><a href="${page.restApiHelpUrl}">REST API</a></li></#if>
</ul>
<form method="post" action="logout"><button type="submit">Log out</button></form>
</body>
</html>
