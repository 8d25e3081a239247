-- Prosody config for the app's XMPP server (started by stubs/servers.sh: prosody -F --config <this file>).
-- Host: env TXY_HOST (default 127.0.0.1). Runtime state: env TXY_RUN (default stubs/run beside this file).
-- Accounts (internal_plain) and rosters are written by the backend stand-in (txy.server.Accounts).

local host = os.getenv("TXY_HOST") or "127.0.0.1"
local here = debug.getinfo(1, "S").source:match("^@?(.*)/[^/]*$") or "."
local run = (os.getenv("TXY_RUN") or (here .. "/../run")) .. "/prosody"

data_path = run .. "/data"
pidfile = run .. "/prosody.pid"
log = { info = run .. "/prosody.log" }
certificates = run .. "/certs" -- none: no TLS
plugin_paths = { here }
run_as_root = true

modules_enabled = {
	"roster"; "legacyauth"; "saslauth"; "disco"; "ping"; "vcard"; "register"; "posix";
	"txy_offline"; -- offline messages go to the stand-in, not to prosody's store
	"txy_conflict"; -- a second login elsewhere: a bare <conflict/> stream error
	"txy_muc_status"; -- a group's creator finds the room created (status 201) where the app's smack looks
}
modules_disabled = { "offline"; "s2s" }
allow_registration = false -- accounts come from the backend; register only lets a user change the password

authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
c2s_ports = { 5222 }
c2s_interfaces = { host } -- each host setting (a loopback address) has its own servers

component_ports = { 5347 }
component_interfaces = { host }

txy_offline_url = "http://" .. host .. ":8051/internal/offline"

VirtualHost(host)

Component("conference." .. host) "muc"
	modules_enabled = { "txy_muc_config" } -- the room options the app sets when it creates a group

-- The stand-in's group chat (the app writes zkGroupChat.<host>; prosody lower-cases domains). It sends each group
-- message from the sender's JID, hence no from-address check.
Component("zkgroupchat." .. host)
	component_secret = "txy-component-secret"
	validate_from_addresses = false
