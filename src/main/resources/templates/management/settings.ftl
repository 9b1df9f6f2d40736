<#-- The server settings page: the character sets, languages and SSH algorithms its page model hands it. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Server settings</title>
</head>
<body>
<h1>Server settings</h1>
<p>Default character set: ${(page.defaultCharset)!''}</p>
<h2>Character sets</h2>
<ul><#list (page.availableCharsets)![] as charset><li>${charset}</li></#list></ul>
<h2>Languages</h2>
<ul><#list (page.availableLanguages)![] as language><li>${language.key}: ${language.value}</li></#list></ul>
<h2>SSH</h2>
<p>Key exchanges: <#list (page.supportedSshKexes)![] as item>${item}<#sep>, </#list></p>
<p>Ciphers: <#list (page.supportedSshCiphers)![] as item>${item}<#sep>, </#list></p>
<p>MACs: <#list (page.supportedSshMacs)![] as item>${item}<#sep>, </#list></p>
<p>Compressions: <#list (page.supportedSshCompressions)![] as item>${item}<#sep>, </#list></p>
<p><a href="${(page.serverKeystoreUrl)!'keystore'}">Server keystore</a></p>
</body>
</html>
