-- The room options the app's GroupAddActivity answers besides prosody's own (Openfire's names): invitations, room
-- logging, login with the reserved nick only, nick changes, room registration. They are kept with the room and shown
-- in its form.
local options = {
	["muc#roomconfig_allowinvites"] = "Allow occupants to invite others";
	["muc#roomconfig_enablelogging"] = "Log the room's conversations";
	["x-muc#roomconfig_reservednick"] = "Only login with the registered nickname";
	["x-muc#roomconfig_canchangenick"] = "Allow occupants to change their nickname";
	["x-muc#roomconfig_registration"] = "Allow users to register with the room";
};

module:hook("muc-config-form", function(event)
	for name, label in pairs(options) do
		table.insert(event.form, { name = name; type = "boolean"; label = label; value = event.room._data[name] or false });
	end
end, 60);

for name in pairs(options) do
	module:hook("muc-config-submitted/" .. name, function(event)
		if event.room._data[name] ~= event.value then
			event.room._data[name] = event.value;
			event.status_codes["104"] = true;
		end
	end);
end
