-- Offline messages are not stored by prosody: each one is posted to the backend stand-in, which keeps it for
-- TxyInfo/listOfflineMsgService (the app fetches offline messages over SOAP).
local http = require "net.http";
local urlencode = require "util.http".urlencode;

local url = module:get_option_string("txy_offline_url");

module:hook("message/offline/handle", function(event)
	local to = event.username .. "@" .. module.host;
	http.request(url .. "?to=" .. urlencode(to), {
		method = "POST";
		body = tostring(event.stanza);
		headers = { ["Content-Type"] = "text/xml; charset=utf-8" };
	}, function(_, code)
		if code ~= 200 then
			module:log("warn", "offline message for %s not handed over: %s", to, tostring(code));
		end
	end);
	return true;
end, 10);
