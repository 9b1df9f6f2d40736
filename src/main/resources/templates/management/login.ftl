<#-- The management login page: the form that PageManagementServer.login takes (login, pwd, ref). -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Management login</title>
<script>document.cookie = "MFT_CS=" + new Date().getTime() + "; path=/";</script>
</head>
<body>
<h1>Management login</h1>
<#if (authentication.error)!false>
<p class="error">Login failed<#if (authentication.reason)?has_content>: ${authentication.reason}</#if></p>
</#if>
<form method="post" action="login">
<#if (csrf.tokenName)?has_content><input type="hidden" name="${csrf.tokenName}" value="${(csrf.tokenValue)!''}"></#if>
<input type="hidden" name="ref" value="${(page.destUri)!'/'}">
<p><label>Login <input type="text" name="login" autofocus></label></p>
<p><label>Password <input type="password" name="pwd"></label></p>
<p><button type="submit">Log in</button></p>
</form>
</body>
</html>
