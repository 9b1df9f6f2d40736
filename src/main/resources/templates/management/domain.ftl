<#-- The domain page: the domain name its resource hands it. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Domain ${domainName!''}</title>
</head>
<body>
<h1>Domain ${domainName!''}</h1>
<ul>
<li><a href="${domainName!''}/accounts-report">Accounts report</a></li>
<li><a href="${domainName!''}/accounts-report?all=true">Detailed accounts report</a></li>
</ul>
</body>
</html>
