-- A second login with the same resource closes the first session with a bare <conflict/> stream error, as the app's
-- server did: smack 3.2.1 takes a stream error's last child for its condition, so prosody's <text/> after
-- <conflict/> would hide the conflict from the app.
module:hook("pre-session-close", function(event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = "conflict";
	end
end);
