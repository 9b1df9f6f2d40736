<#-- The accounts report of a domain: the accounts its report model hands it. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Accounts report</title>
</head>
<body>
<h1>Accounts report</h1>
<table>
<tr><th>Login</th><th>Enabled</th><#if (report.detailed)!false><th>Resources</th><th>Password notification</th></#if></tr>
<#list (report.users)![] as account>
<tr><td>${account.login!''}</td><td>${account.enabled?string('yes', 'no')}</td><#if report.detailed><td><#list account.resources![] as resource>${resource.path!''} (${report.formatAccessPermissions(resource.accessPermissions)})<#sep>, </#list></td><td><#assign notified = report.passwordNotificationDateOf(account)!><#if notified?has_content>${notified?datetime}</#if></td></#if></tr>
</#list>
</table>
</body>
</html>
