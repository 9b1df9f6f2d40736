<#ftl output_format="HTML">
<#-- The lost password page (LostPasswordResource, /LostPassword): posts the domain and user name back to /LostPassword;
     the server e-mails the account a link to the reset page. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Lost password</title>
</head>
<body>
<h1>Lost password</h1>
<#if model.responseResult??>
<p class="${model.responseResult.error?then('error', 'message')}"><#attempt>${model.messages.getString(model.responseResult.messageKey)}<#recover>${model.responseResult.messageKey}</#attempt></p>
</#if>
<#if model.showForm>
<form method="post" action="/LostPassword">
<#if model.csrfToken??><input type="hidden" name="${model.csrfToken.name}" value="${model.csrfToken.value}"></#if>
<#if model.domainVisible>
<p><label>Domain
<#if model.domainDropdown>
<select name="domain">
<#list model.domainNames as name><option value="${name}"<#if name == model.defaultDomain!''> selected</#if>>${name}</option></#list>
</select>
<#else>
<input type="text" name="domain" value="${(model.parameters.domain)!model.defaultDomain!''}">
</#if>
</label></p>
<#else>
<input type="hidden" name="domain" value="${model.defaultDomain!''}">
</#if>
<p><label>User name <input type="text" name="username" value="${(model.parameters.username)!''}"></label></p>
<p><button type="submit">Send the reset link</button></p>
</form>
</#if>
<p><a href="/login">Sign in</a></p>
</body>
</html>
