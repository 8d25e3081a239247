-- The app's smack keeps one status code of a MUC presence, the last one: the creator of a group must find 201 (room
-- created) there, so it goes after 110 (the occupant's own presence), which prosody adds last.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	local created;
	x:maptags(function(tag)
		if tag.name == "status" and tag.attr.code == "201" then created = tag; return nil; end
		return tag;
	end);
	if created then x:add_child(created); end
end, 10);
