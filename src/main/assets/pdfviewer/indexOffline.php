<!DOCTYPE html>
<html>
<head><meta name="viewport" content="width=device-width, initial-scale=1"><title>eBook</title></head>
<body style="margin:0">
<embed src="http://www.learnhub.example/radix/dth/uploads/ebooks/PASSTHENEWNAME" type="application/pdf" style="width:100%;height:100vh" />
</body>
</html>
