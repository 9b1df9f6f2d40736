<#-- A domain report: the report name and metrics its report model hands it. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Report ${(report.reportName)!''}</title>
</head>
<body>
<h1>Report ${(report.reportName)!''}</h1>
<ul><#list ((report.metricses)!{})?keys as name><li>${name}</li></#list></ul>
</body>
</html>
