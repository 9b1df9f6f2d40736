<#-- The server keystore page: the links its page model hands it. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Server keystore</title>
</head>
<body>
<h1>Server keystore</h1>
<p><a href="${(page.serverSettingsUrl)!'settings'}">Server settings</a></p>
<#if (page.restApiHelpUrl)?has_content><p><a href="${page.restApiHelpUrl}">REST API</a></p></#if>
</body>
</html>
