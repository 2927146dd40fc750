print "test"
