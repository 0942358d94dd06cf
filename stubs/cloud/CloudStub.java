// STAND-IN: the app's cloud (a server that commands the speakers) is not rebuilt here. This small
// program answers the cloud calls that the app's lib makes, over real HTTP, from state that it keeps
// in memory, seeded from cloud-seed.properties beside it; an update is seen by the next read.
// Run: java stubs/cloud/CloudStub.java [port] [seed file]; tests start it in-process on a free port.
// Every answer is {"success":true,"data":...} or {"success":false,"code":...,"msg":...}.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class CloudStub {

    /** Flat state: "device.<n>.<field>" and other keys; each value is raw JSON text. */
    public final Map<String, String> state = new TreeMap<>();
    /** Commands the cloud passed on to a speaker, as "deviceId text", oldest first. */
    public final List<String> sentCommands = new ArrayList<>();
    private final Path dir;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/cloud/cloud-seed.properties");
        CloudStub stub = new CloudStub(seed);
        stub.start(port);
        System.out.println("cloud stand-in on port " + stub.port());
    }

    public CloudStub(Path seed) throws IOException {
        dir = seed.toAbsolutePath().getParent();
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        for (String key : properties.stringPropertyNames()) {
            state.put(key, properties.getProperty(key));
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(body);
        String answer;
        synchronized (this) {
            try {
                answer = "{\"success\":true,\"data\":" + answer(exchange.getRequestURI().getPath(), params) + "}";
            } catch (CloudError e) {
                answer = "{\"success\":false,\"code\":" + quote(e.code) + ",\"msg\":" + quote(e.getMessage()) + "}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static class CloudError extends RuntimeException {
        final String code;

        CloudError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private String answer(String path, Map<String, String> params) {
        String id = params.get("deviceId");
        switch (path) {
            case "/v1/device/list":
                return devices();
            case "/v1/device/nick":
                String nick = params.getOrDefault("nick", "");
                if (nick.length() > 20) {
                    throw new CloudError("nick_too_long", "昵称过长");
                }
                state.put(device(id) + "nick", quote(nick));
                return quote(nick);
            case "/v1/device/location":
                state.put(device(id) + "location", params.get("location"));
                return params.get("location");
            case "/v1/device/unbind":
                dropDevice(id);
                return "null";
            case "/v1/device/reset":
                String resetStatus = state.getOrDefault(device(id) + "resetStatus", "\"-1\"");
                if ("\"0\"".equals(resetStatus)) {
                    // a finished reset takes the speaker off the account
                    dropDevice(id);
                }
                return "{\"from\":" + quote(id) + ",\"status\":" + resetStatus + "}";
            case "/v1/device/switch":
            case "/v1/device/config":
                String key = params.getOrDefault("type", params.get("key"));
                String value = params.getOrDefault("status", params.get("value"));
                if ("\"offline\"".equals(state.get(device(id) + "state"))) {
                    throw new CloudError("device_offline", "设备离线");
                }
                // kept in the one form the cloud hands out: an object, a bare value as {"action": value}
                state.put(device(id) + "custom." + key, value.startsWith("{") ? value : "{\"action\":" + quote(value) + "}");
                return "null";
            case "/v2/device/device_all_info":
            case "/v2/device/user_custom_info":
                return object(device(id) + "custom.");
            case "/v1/channel/publish":
                device(id);
                sentCommands.add(id + " " + params.get("text"));
                return "null";
            case "/v1/device/version":
                String info = object(device(id) + "versionInfo.");
                step(device(id) + "versionInfo.");
                return info;
            case "/v1/device/update":
                String refusal = state.get(device(id) + "updateRefusal");
                if (refusal != null) {
                    throw new CloudError(refusal.replace("\"", ""), "更新被拒绝");
                }
                String version = state.get(device(id) + "versionInfo.version");
                if (version == null || version.equals(state.get(device(id) + "versionInfo.currentVersion"))) {
                    throw new CloudError("NO_UPDATE", "没有可用的更新");
                }
                state.put(device(id) + "versionInfo.status", "\"downloading\"");
                return "null";
            case "/v1/media/apps":
                return file("apps");
            case "/v1/media/home":
                return file(params.getOrDefault("groupId", "").replaceAll("\\W", ""));
            case "/v1/device/subscribe":
                device(id);
                return "null";
            case "/v1/media/play":
                String playRefusal = state.get(device(id) + "playRefusal");
                if (playRefusal != null) {
                    String[] codeAndMessage = playRefusal.replace("\"", "").split("\\|");
                    throw new CloudError(codeAndMessage[0], codeAndMessage[1]);
                }
                sentCommands.add(id + " play " + params.get("mediaId"));
                return "{\"status\":\"ok\"}";
            case "/v1/account/info":
                return object("account.");
            case "/v1/kugou/config":
                if (!state.containsKey("kugou.appId")) {
                    throw new CloudError("not_found", "no Kugou config");
                }
                return object("kugou.");
            case "/stub/join":
                join(id, params.get("typeName"), params.get("deviceTypeId"));
                return "null";
            case "/v1/vtword/spell":
                return spell(params.getOrDefault("txt", ""));
            case "/v1/vtword/save":
                state.put(device(id) + "custom.vt_words", "[{\"txt\":" + quote(params.get("txt")) + ",\"py\":" + quote(params.get("py")) + "}]");
                return "null";
            case "/v1/vtword/delete":
                state.put(device(id) + "custom.vt_words", "[]");
                return "null";
            default:
                throw new CloudError("not_found", "no such call: " + path);
        }
    }

    /**
     * A speaker that got the Wi-Fi details joins the account, as it does once on the network (a
     * test or a run calls this, or posts to /stub/join).
     */
    public synchronized void join(String id, String typeName, String deviceTypeId) {
        String prefix = "device." + id + ".";
        state.put(prefix + "id", quote(id));
        state.put(prefix + "nick", "\"\"");
        state.put(prefix + "typeName", quote(typeName));
        state.put(prefix + "device_type_id", quote(deviceTypeId));
        state.put(prefix + "state", "\"online\"");
    }

    /** Takes the device off the account, with all that the cloud keeps of it. */
    private void dropDevice(String id) {
        String prefix = device(id);
        state.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /** A started update moves on one step at each read: downloading, updating, done. */
    private void step(String info) {
        String status = state.get(info + "status");
        if ("\"downloading\"".equals(status)) {
            state.put(info + "status", "\"updating\"");
        } else if ("\"updating\"".equals(status)) {
            state.remove(info + "status");
            state.put(info + "currentVersion", state.get(info + "version"));
            state.put(info + "currentChangelog", state.get(info + "changelog"));
        }
    }

    /**
     * The spellings of a word: each character's readings from the "spell.<char>" table ("le4|yue4"
     * for a character with two), every combination once; a character not in the table reads as itself.
     */
    private String spell(String txt) {
        List<String> spellings = new ArrayList<>(List.of(""));
        List<String> displays = new ArrayList<>(List.of(""));
        for (String c : txt.split("")) {
            String readings = state.getOrDefault("spell." + c, quote(c));
            List<String> nextSpellings = new ArrayList<>();
            List<String> nextDisplays = new ArrayList<>();
            for (int i = 0; i < spellings.size(); i++) {
                for (String reading : readings.replace("\"", "").split("\\|")) {
                    nextSpellings.add(spellings.get(i) + reading);
                    nextDisplays.add((displays.get(i) + " " + reading).trim());
                }
            }
            spellings = nextSpellings;
            displays = nextDisplays;
        }
        List<String> quoted = new ArrayList<>();
        List<String> quotedDisplays = new ArrayList<>();
        for (int i = 0; i < spellings.size(); i++) {
            quoted.add(quote(spellings.get(i)));
            quotedDisplays.add(quote(displays.get(i)));
        }
        String list = "[" + String.join(",", quoted) + "]";
        return "{\"txt\":" + quote(txt) + ",\"py\":" + list + ",\"pinyin\":" + list
                + ",\"pinyin_display\":[" + String.join(",", quotedDisplays) + "]}";
    }

    /** A media data file, media/<name>.json beside the seed. */
    private String file(String name) {
        try {
            return Files.readString(dir.resolve("media").resolve(name + ".json"));
        } catch (IOException e) {
            throw new CloudError("not_found", "no media data: " + name);
        }
    }

    /** The state key prefix of a device, "device.<n>."; an unknown id is refused. */
    private String device(String id) {
        for (Map.Entry<String, String> entry : state.entrySet()) {
            if (entry.getKey().matches("device\\.\\w+\\.id") && entry.getValue().equals(quote(id))) {
                return entry.getKey().substring(0, entry.getKey().length() - "id".length());
            }
        }
        throw new CloudError("device_not_found", "设备不存在");
    }

    private String devices() {
        Map<String, Boolean> prefixes = new LinkedHashMap<>();
        for (String key : state.keySet()) {
            if (key.matches("device\\.\\w+\\.id")) {
                prefixes.put(key.substring(0, key.length() - "id".length()), true);
            }
        }
        List<String> list = new ArrayList<>();
        for (String prefix : prefixes.keySet()) {
            list.add(object(prefix));
        }
        return "[" + String.join(",", list) + "]";
    }

    /** The keys under a prefix as a JSON object; a dotted rest becomes a nested object. */
    String object(String prefix) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : state.entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                continue;
            }
            String rest = entry.getKey().substring(prefix.length());
            int dot = rest.indexOf('.');
            if (dot < 0) {
                fields.put(rest, entry.getValue());
            } else if (!fields.containsKey(rest.substring(0, dot))) {
                fields.put(rest.substring(0, dot), object(prefix + rest.substring(0, dot + 1)));
            }
        }
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            parts.add(quote(field.getKey()) + ":" + field.getValue());
        }
        return "{" + String.join(",", parts) + "}";
    }

    static String quote(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                builder.append('\\').append(c);
            } else if (c < 0x20) {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.append('"').toString();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
