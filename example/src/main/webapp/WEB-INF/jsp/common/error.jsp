<html><body>Error.</body></html>
