/*
 * Stand-in for the Trucker backend, which cannot be had: a small HTTP server (the JDK's) answering
 * the calls of com.dradarel.Trucker.network.TruckerAPI in the ApiResponseData envelope. Its state is
 * in memory, loaded from stubs/backend-seed.json (or the file named by -Dtrucker.backend.seed):
 * credentials and sessions (cookie TRUCKERSESSION), chosen devices, mission statuses, chat messages
 * and read marks, status choices, push tokens, checklist and objective reports. Files (icons, part
 * images, attachments) are served from the seed under /files/.
 * Run: BackendServer.main(new String[]{"8080"}) or from tests via start(0).
 */
package com.dradarel.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {
    static final String COOKIE = "TRUCKERSESSION";

    private final HttpServer server;
    private final JsonObject state;
    private final Map<String, String> sessions = new HashMap<>();

    private BackendServer(HttpServer server, JsonObject state) {
        this.server = server;
        this.state = state;
    }

    public static BackendServer start(int port) {
        try {
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("trucker.backend.seed", "stubs/backend-seed.json"))), StandardCharsets.UTF_8);
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer backend = new BackendServer(httpServer, JsonParser.parseString(seed).getAsJsonObject());
            httpServer.createContext("/", backend::handle);
            httpServer.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            httpServer.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Trucker backend stand-in at " + backend.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The live in-memory state (the seed's shape plus what the calls stored); lock on it to read. */
    public JsonObject state() {
        return state;
    }

    /** The first object of the state list whose key has this value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement element : state.getAsJsonArray(list)) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String message = "OK";
        JsonElement data = JsonNull.INSTANCE;
        byte[] body = null;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (state) {
                if (path.startsWith("/files/")) {
                    JsonArray entry = state.getAsJsonObject("files").getAsJsonArray(path.substring(7));
                    if (entry == null) throw new Answer(404, "No such file");
                    contentType = entry.get(0).getAsString();
                    body = Base64.getMimeDecoder().decode(entry.get(1).getAsString());
                } else {
                    data = answer(exchange, exchange.getRequestMethod() + " " + path, params);
                }
            }
        } catch (Answer answer) {
            code = answer.code;
            message = answer.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            message = "Bad request: " + e;
        }
        if (body == null) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("responseCode", code);
            envelope.addProperty("responseMessage", message);
            envelope.add("responseData", data);
            body = new Gson().toJson(envelope).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(HttpExchange exchange, String call, Map<String, String> params) {
        if (call.equals("POST /api/login")) {
            JsonObject user = find("users", "username", params.get("login"));
            if (user == null || !user.has("password") || !user.get("password").getAsString().equals(params.get("password"))) {
                throw new Answer(401, "Invalid credentials");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, user.get("id").getAsString());
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
            return userInfo(user);
        }
        JsonObject user = sessionUser(exchange);
        String userId = user.get("id").getAsString();
        String[] parts = call.split("/");
        switch (call) {
            case "GET /api/session":
                return user.get("isRoadHeroUser");
            case "GET /api/user":
                return userInfo(user);
            case "GET /api/devices": {
                JsonArray devices = new JsonArray();
                for (JsonElement identifier : user.getAsJsonArray("devices")) devices.add(find("devices", "identifier", identifier.getAsString()));
                for (JsonElement identifier : user.getAsJsonArray("trailers")) devices.add(find("devices", "identifier", identifier.getAsString()));
                return devices;
            }
            case "GET /api/checklist-boxes":
                return state.get("checklistBoxes");
            case "GET /api/device-selection":
                return user.get("devices");
            case "GET /api/trailer-selection":
                return user.get("trailers");
            case "POST /api/device-selection":
                state.getAsJsonObject("chosenDevices").addProperty(userId, ownDevice(user, params.get("identifier")));
                return new JsonPrimitive(true);
            case "GET /api/missions": {
                String device = ownDevice(user, params.get("device"));
                JsonArray missions = new JsonArray();
                for (JsonElement mission : state.getAsJsonArray("missions")) {
                    if (mission.getAsJsonObject().get("device").getAsString().equals(device)) missions.add(missionOut(mission.getAsJsonObject()));
                }
                return missions;
            }
            case "GET /api/statuses": {
                String device = ownDevice(user, params.get("device"));
                JsonElement selected = state.getAsJsonObject("selectedStatuses").get(device);
                JsonArray statuses = new JsonArray();
                JsonArray list = state.getAsJsonObject("statuses").getAsJsonArray(device);
                for (JsonElement status : list != null ? list : new JsonArray()) {
                    JsonObject out = status.getAsJsonObject().deepCopy();
                    out.addProperty("isSelected", selected != null && selected.getAsString().equals(out.get("id").getAsString()));
                    statuses.add(out);
                }
                return statuses;
            }
            case "POST /api/statuses": {
                String device = ownDevice(user, params.get("device"));
                String id = params.get("id");
                if (id == null) {
                    state.getAsJsonObject("selectedStatuses").remove(device);
                    return JsonNull.INSTANCE;
                }
                for (JsonElement status : state.getAsJsonObject("statuses").getAsJsonArray(device)) {
                    if (status.getAsJsonObject().get("id").getAsString().equals(id)) {
                        state.getAsJsonObject("selectedStatuses").addProperty(device, id);
                        return JsonNull.INSTANCE;
                    }
                }
                throw new Answer(404, "No such status");
            }
            case "GET /api/chat": {
                JsonArray messages = new JsonArray();
                for (JsonElement element : state.getAsJsonArray("messages")) {
                    JsonObject message = element.getAsJsonObject();
                    JsonObject thread = ownThread(user, message.get("thread_id").getAsString(), false);
                    if (thread != null) messages.add(messageOut(message, thread, userId));
                }
                return messages;
            }
            case "POST /api/chat": {
                JsonObject thread = ownThread(user, params.get("thread_id"), true);
                if (params.get("message") == null || params.get("message").isEmpty()) throw new Answer(400, "The message is empty");
                String id = String.valueOf(state.getAsJsonArray("messages").size() + 1);
                JsonObject message = new JsonObject();
                message.addProperty("id", id);
                message.addProperty("thread_id", thread.get("id").getAsString());
                message.addProperty("author_user_id", userId);
                message.addProperty("message", params.get("message"));
                message.addProperty("timestamp", now());
                message.addProperty("device_name", params.get("device_name"));
                JsonElement attachments = JsonParser.parseString(params.getOrDefault("attachments", "null"));
                if (attachments.isJsonArray()) {
                    JsonArray ids = new JsonArray();
                    for (JsonElement element : attachments.getAsJsonArray()) {
                        JsonObject attachment = element.getAsJsonObject();
                        String attachmentId = String.valueOf(state.getAsJsonObject("attachments").size() + 1);
                        String fileName = "chat-" + attachmentId + "-" + (attachment.has("filename") ? attachment.get("filename").getAsString() : "file");
                        storeFile(fileName, attachment.get("mime").getAsString(), attachment.has("content") ? attachment.get("content").getAsString() : "");
                        JsonObject entry = new JsonObject();
                        entry.addProperty("name", fileName.substring(fileName.indexOf('-', 5) + 1));
                        entry.add("mime", attachment.get("mime"));
                        entry.addProperty("file", fileName);
                        state.getAsJsonObject("attachments").add(attachmentId, entry);
                        ids.add(attachmentId);
                    }
                    message.add("attachments", ids);
                }
                state.getAsJsonArray("messages").add(message);
                readMarks(thread).addProperty(userId, id);
                return new JsonPrimitive(id);
            }
            case "POST /api/chat/read": {
                JsonObject thread = ownThread(user, params.get("thread_id"), true);
                String last = null;
                for (JsonElement message : state.getAsJsonArray("messages")) {
                    if (message.getAsJsonObject().get("thread_id").getAsString().equals(thread.get("id").getAsString())) last = message.getAsJsonObject().get("id").getAsString();
                }
                if (last != null) readMarks(thread).addProperty(userId, last);
                return new JsonPrimitive(true);
            }
            case "POST /api/push-token": {
                JsonObject token = new JsonObject();
                token.addProperty("user_id", userId);
                token.addProperty("device_id", params.get("device_id"));
                token.addProperty("token", params.get("token"));
                JsonArray tokens = state.getAsJsonArray("pushTokens");
                for (int i = tokens.size() - 1; i >= 0; i--) {
                    JsonObject old = tokens.get(i).getAsJsonObject();
                    if (old.get("user_id").getAsString().equals(userId) && token.get("device_id").equals(old.get("device_id"))) tokens.remove(i);
                }
                tokens.add(token);
                return JsonNull.INSTANCE;
            }
            case "POST /api/checklist-report": {
                JsonObject report = new JsonObject();
                report.addProperty("user_id", userId);
                report.add("report", JsonParser.parseString(params.get("report")));
                state.getAsJsonArray("checklistReports").add(report);
                return JsonNull.INSTANCE;
            }
            case "GET /api/device-info": {
                JsonElement device = state.getAsJsonObject("chosenDevices").get(userId);
                return device != null ? state.getAsJsonObject("deviceInfo").get(device.getAsString()) : null;
            }
        }
        if (call.startsWith("GET /api/missions/") && parts.length == 4) {
            JsonObject mission = find("missions", "mission_id", parts[3]);
            if (mission == null || !user.getAsJsonArray("devices").contains(mission.get("device"))) throw new Answer(404, "No such mission");
            return missionOut(mission);
        }
        if (call.startsWith("GET /api/attachments/") && parts.length == 4) {
            JsonObject entry = state.getAsJsonObject("attachments").getAsJsonObject(parts[3]);
            if (entry == null) throw new Answer(404, "No such attachment");
            JsonObject attachment = attachmentOut(parts[3]);
            attachment.add("content", state.getAsJsonObject("files").getAsJsonArray(entry.get("file").getAsString()).get(1));
            return attachment;
        }
        if (call.startsWith("POST /api/tasks/") || call.startsWith("GET /api/tasks/")) {
            JsonObject mission = find("missions", "task_id", parts.length == 5 ? parts[3] : "");
            if (mission == null || !user.getAsJsonArray("devices").contains(mission.get("device"))) throw new Answer(404, "No such task");
            String taskId = parts[3];
            switch (parts[0].trim() + " " + parts[4]) {
                case "POST status":
                    if (!params.getOrDefault("status", "").matches("[2-6]")) throw new Answer(400, "No such status");
                    mission.addProperty("task_status_id", params.get("status"));
                    mission.addProperty("task_update_date", now());
                    return JsonNull.INSTANCE;
                case "GET objectives": {
                    JsonArray objectives = state.getAsJsonObject("objectives").getAsJsonArray(taskId);
                    return objectives != null ? objectives : new JsonArray();
                }
                case "POST objectives": {
                    // The report (a JSON array of objectives) is kept as sent; its values go onto the
                    // task's objectives, images as files under their url.
                    JsonElement report = JsonParser.parseString(params.get("report"));
                    state.getAsJsonObject("objectiveReports").add(taskId, report);
                    JsonArray objectives = state.getAsJsonObject("objectives").getAsJsonArray(taskId);
                    for (JsonElement sent : report.isJsonArray() && objectives != null ? report.getAsJsonArray() : new JsonArray()) {
                        for (JsonElement objective : objectives) {
                            JsonObject target = objective.getAsJsonObject();
                            JsonElement value = sent.getAsJsonObject().get("value");
                            if (!target.get("id").equals(sent.getAsJsonObject().get("id")) || value == null || value.isJsonNull()) continue;
                            String type = target.get("type").getAsString();
                            if (type.equals("photo") || type.equals("signature")) {
                                boolean png = value.getAsString().startsWith("iVBOR");
                                String fileName = "objective-" + taskId + "-" + target.get("id").getAsString() + (png ? ".png" : ".jpg");
                                storeFile(fileName, png ? "image/png" : "image/jpeg", value.getAsString());
                                target.addProperty("url", "{base}files/" + fileName);
                            } else {
                                target.add("value", value);
                            }
                        }
                    }
                    mission.addProperty("objective_report_sent", "1");
                    return JsonNull.INSTANCE;
                }
            }
        }
        throw new Answer(404, "No such call: " + call);
    }

    private JsonObject sessionUser(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies != null ? cookies.split(";\\s*") : new String[0]) {
            String userId = cookie.startsWith(COOKIE + "=") ? sessions.get(cookie.substring(COOKIE.length() + 1)) : null;
            if (userId != null) return find("users", "id", userId);
        }
        throw new Answer(401, "Unauthorized");
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "username", "languageCode", "isRoadHeroUser"}) info.add(key, user.get(key));
        boolean newMessages = false;
        for (JsonElement element : state.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            JsonObject thread = ownThread(user, message.get("thread_id").getAsString(), false);
            JsonElement read = thread != null ? readMarks(thread).get(user.get("id").getAsString()) : null;
            if (thread != null && !message.get("author_user_id").equals(user.get("id"))
                    && (read == null || read.getAsInt() < message.get("id").getAsInt())) newMessages = true;
        }
        info.addProperty("areNewMessages", newMessages);
        return info;
    }

    private String ownDevice(JsonObject user, String identifier) {
        if (identifier == null || !(user.getAsJsonArray("devices").contains(new JsonPrimitive(identifier)))) {
            throw new Answer(404, "No such device");
        }
        return identifier;
    }

    private JsonObject ownThread(JsonObject user, String threadId, boolean required) {
        JsonObject thread = threadId != null ? find("threads", "id", threadId) : null;
        if (thread != null && thread.getAsJsonArray("users").contains(user.get("id"))) return thread;
        if (required) throw new Answer(404, "No such thread");
        return null;
    }

    /** A file served under /files/: its mime type and its content in base64. */
    private void storeFile(String fileName, String mime, String base64) {
        JsonArray stored = new JsonArray();
        stored.add(mime);
        stored.add(base64);
        state.getAsJsonObject("files").add(fileName, stored);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject readMarks(JsonObject thread) {
        String threadId = thread.get("id").getAsString();
        if (!state.getAsJsonObject("readMarks").has(threadId)) state.getAsJsonObject("readMarks").add(threadId, new JsonObject());
        return state.getAsJsonObject("readMarks").getAsJsonObject(threadId);
    }

    private JsonObject missionOut(JsonObject mission) {
        JsonObject out = mission.deepCopy();
        out.remove("device");
        out.remove("attachments");
        JsonArray objectives = state.getAsJsonObject("objectives").getAsJsonArray(mission.get("task_id").getAsString());
        out.addProperty("task_objective_count", String.valueOf(objectives != null ? objectives.size() : 0));
        JsonArray attachments = new JsonArray();
        for (JsonElement id : mission.has("attachments") ? mission.getAsJsonArray("attachments") : new JsonArray()) {
            attachments.add(attachmentOut(id.getAsString()));
        }
        out.add("attachment_list", attachments);
        return out;
    }

    private JsonObject attachmentOut(String id) {
        JsonObject entry = state.getAsJsonObject("attachments").getAsJsonObject(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("name", entry.get("name"));
        out.add("mime", entry.get("mime"));
        out.addProperty("url", "{base}files/" + entry.get("file").getAsString());
        return out;
    }

    private JsonObject messageOut(JsonObject message, JsonObject thread, String userId) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "thread_id", "author_user_id", "message", "timestamp", "device_name"}) out.add(key, message.get(key));
        out.add("author_user_name", find("users", "id", message.get("author_user_id").getAsString()).get("username"));
        out.add("thread_name", thread.get("name"));
        out.add("thread_color", thread.get("color"));
        out.addProperty("type", message.has("attachments") ? "attachment" : "text");
        JsonObject marks = readMarks(thread);
        out.add("thread_last_read_message_id", marks.get(userId));
        int readByAll = Integer.MAX_VALUE;
        for (JsonElement member : thread.getAsJsonArray("users")) {
            JsonElement mark = marks.get(member.getAsString());
            readByAll = Math.min(readByAll, mark != null ? mark.getAsInt() : 0);
        }
        out.addProperty("thread_last_read_message_id_by_all_users", String.valueOf(readByAll));
        JsonArray attachments = new JsonArray();
        for (JsonElement id : message.has("attachments") ? message.getAsJsonArray("attachments") : new JsonArray()) {
            JsonObject attachment = attachmentOut(id.getAsString());
            JsonObject chatAttachment = new JsonObject();
            chatAttachment.add("id", attachment.get("id"));
            chatAttachment.add("file", attachment.get("name"));
            chatAttachment.add("mime", attachment.get("mime"));
            attachments.add(chatAttachment);
        }
        out.add("attachmentList", attachments);
        return out;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** An answer other than 200: its HTTP code and envelope message. */
    static class Answer extends RuntimeException {
        final int code;

        Answer(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
