/*
 * Stands in for the tracking platform: the SOAP 1.1 web service (namespace http://tempuri.org/) that the
 * app's Logic DALs, SoapData and presenters call. State lives in memory, seeded from
 * stubs/server/data/tracking.json; verification codes are written to System.out; recordings and device
 * icons are served as small generated files. Start: TrackingServer [port] (default 8090).
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class TrackingServer {
    static final String DATA_FILE = "stubs/server/data/tracking.json";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter REQUEST_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]");

    static class User { int id, parentId; String loginName, password, name, email, phone, address; }
    static class Group { int id, userId; String name, description; }
    static class Icon { int id; String name; }
    static class Device {
        int id, userId, groupId, iconId, status, course, minutesAgo;
        String sn, password, name, car, model, type, phone, iccid, contact, contactPhone, expire;
        double lat, lng, speed;
        boolean parsLbs;
        List<Map<String, Object>> dcStatus;
    }
    static class Point { int deviceId, day, course, type; String time; double lat, lng, speed; }
    static class Place { String name; double lat, lng; }
    static class Fence { int id, deviceId, type; String name, isLBS; double radius, lat, lng; }
    static class Alarm { int id, deviceId, type, day; String name, time, geoName; }
    static class Recording { int id, deviceId, day, seconds; String time, address; boolean read; }
    static class Data {
        Map<String, String> version;
        List<User> users; List<Group> groups; List<Icon> icons; List<Device> devices; List<Point> history;
        List<Place> places; List<Fence> fences; List<Alarm> alarms; List<Recording> recordings;
        List<Map<String, String>> commands;
    }

    private final Gson gson = new Gson();
    private final Data db;
    private final Map<String, String> codes = new HashMap<>();          // account -> verification code
    private final Map<String, String> sentValues = new HashMap<>();     // deviceId:order -> last value
    private final Map<Integer, String[]> voiceStatus = new HashMap<>(); // deviceId -> {code, value}
    private final Map<Integer, Map<Integer, Boolean>> alarmsOn = new HashMap<>(); // deviceId -> alarm type -> notify
    private final Random random = new Random();
    private int nextCommandId = 1000;
    private String base;                                                // http://host:port of the request

    TrackingServer(Data db) {
        this.db = db;
    }

    public static HttpServer start(int port) {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)) {
            TrackingServer server = new TrackingServer(new Gson().fromJson(in, Data.class));
            // Binds to the loopback address only, so just programs on this machine can reach it,
            // unlike the hosted platform.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            // The root context sends every path to handle, so a POST to any URL is taken as a SOAP
            // call. An ASP.NET service answers SOAP only at its .asmx address.
            http.createContext("/", server::handle);
            http.start();
            System.out.println("[tracking] http://127.0.0.1:" + http.getAddress().getPort() + "/WebService.asmx");
            return http;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                byte[] file = path.matches("/voice/\\d+\\.wav") ? wav(Integer.parseInt(path.replaceAll("\\D", "")))
                        : path.matches("/icons/\\d+\\.png") ? png(Integer.parseInt(path.replaceAll("\\D", "")))
                        : path.matches("/recharge/\\d+") ? rechargePage(device(Integer.parseInt(path.replaceAll("\\D", "")))) : null;
                send(exchange, file == null ? 404 : 200, path.endsWith(".wav") ? "audio/wav" : path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", file == null ? new byte[0] : file);
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element call = firstChild((Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("*", "Body").item(0));
            // The method is taken from the name of the Body's first element, and the SOAPAction
            // header is never read. An ASP.NET .asmx service routes by SOAPAction by default.
            String method = call.getLocalName();
            Map<String, String> p = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
            }
            String reply = dispatch(method, p);
            System.out.println("[tracking] " + method + " " + p + " -> " + reply);
            send(exchange, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                    + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(reply) + "</" + method + "Result></"
                    + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("[tracking] " + path + " failed: " + e);
            send(exchange, 500, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private String dispatch(String method, Map<String, String> p) {
        switch (method) {
            case "Login": return login(s(p, "Account"), s(p, "Password"), i(p, "LoginType"));
            case "AppVersionUp": return json("state", 0, "message", "", "VersionNo", db.version.get("VersionNo"),
                    "Tips", db.version.get("Tips"), "DownUrl", base + "/download/app.apk");
            case "GetDeviceList": return deviceList(i(p, "LoginType") == 1 ? d -> d.id == i(p, "ID") : d -> d.userId == i(p, "ID"), "");
            case "GetDeviceList_ForSearchDeviceName": return deviceList(d -> d.userId == i(p, "UserID"), s(p, "Keyword").toLowerCase());
            case "GetTracking": return tracking(device(i(p, "DeviceID")));
            case "GetAddressByLatlng": return address(Double.parseDouble(s(p, "Lat")), Double.parseDouble(s(p, "Lng")));
            case "GetDevicesHistory": return history(i(p, "DeviceID"), LocalDateTime.parse(s(p, "StartTime"), REQUEST_TIME),
                    LocalDateTime.parse(s(p, "EndTime"), REQUEST_TIME), i(p, "Type"));
            case "GetMonthHistoryDetails": return monthMarks(s(p, "Month"), db.history.stream()
                    .filter(h -> h.deviceId == i(p, "DeviceID")).map(h -> date(h.day)).collect(Collectors.toList()));
            case "GetFilesMonthHistoryDetails": return monthMarks(s(p, "Month"), db.recordings.stream()
                    .filter(r -> r.deviceId == i(p, "DeviceID")).map(r -> date(r.day)).collect(Collectors.toList()));
            case "GetGeofenceList": return fences(i(p, "DeviceID"));
            case "SaveGeofence": return saveFence(p);
            case "DelGeofence": return db.fences.removeIf(f -> f.id == i(p, "GeofenceID") && f.deviceId == i(p, "DeviceID"))
                    ? state(0, "Fence deleted") : state(1, "Fence not found");
            case "GetDeviceDetail": return deviceDetail(device(i(p, "DeviceID")));
            case "SaveDeviceParsLbs": return saveParsLbs(device(i(p, "DeviceID")), Boolean.parseBoolean(s(p, "ParsLbs")));
            case "GetUpdateDeviceDetailMore": return updateDevice(device(i(p, "DeviceID")), p);
            case "GetCommandSetByDeviceID": return commandSet(device(i(p, "DeviceID")));
            case "SendCommandToDevices": return String.valueOf(sendCommand(device(i(p, "DeviceID")), s(p, "CommandType"), s(p, "Paramter")));
            case "SendCommandToDevicesForCmd": return sendCommandForCmd(device(i(p, "DeviceID")), s(p, "CommandType"), s(p, "Paramter"));
            case "GetVoiceCommandStatus": return voiceStatus(device(i(p, "DeviceID")));
            case "GetSoundFilesList": return soundFiles(i(p, "DeviceID"), i(p, "PageNo"), i(p, "PageCount"), s(p, "Date"));
            case "SetSoundFileRead": return setSoundFileRead(device(i(p, "DeviceID")), s(p, "FileIds"), i(p, "Type"), i(p, "IsDeleteAll"));
            case "ShareFiles": return recording(i(p, "FileId")) == null ? state(1, "File not found")
                    : json("state", 0, "message", "", "ShareUrl", base + "/voice/" + i(p, "FileId") + ".wav");
            case "GetWarnList": return warnList(i(p, "TypeID") == 1 ? d -> d.id == i(p, "ID") : d -> d.userId == i(p, "ID"), i(p, "PageNo"), i(p, "PageCount"));
            case "TransferToSuperior": return transfer(device(i(p, "DeviceID")), user(i(p, "UserID")));
            case "TransferDevice": return move(device(i(p, "DeviceID")), user(i(p, "UserID")));
            case "GetChildUserList": return json("state", user(i(p, "UserID")) == null ? 1 : 0, "arr", db.users.stream()
                    .filter(u -> u.parentId == i(p, "UserID")).map(u -> map("UserId", u.id, "Username", u.name, "LoginName", u.loginName))
                    .collect(Collectors.toList()));
            case "UserRegister": return userRegister(p);
            case "SendSmsCode": return sendCode(s(p, "Account"), i(p, "TabMark"), i(p, "Type"));
            case "RegisterForSmsCode": return registerWithCode(i(p, "TabMark"), s(p, "Account"), s(p, "Password"), s(p, "Code"));
            case "FindPassWordByPhone": return resetPassword(s(p, "Phone"), s(p, "Password"), s(p, "Code"));
            case "FindPasswordByEmail": return resetPassword(s(p, "Email"), s(p, "Password"), s(p, "Code"));
            case "GetGroupByUserID": return json("state", user(i(p, "UserID")) == null ? 1 : 0, "arr", db.groups.stream()
                    .filter(g -> g.userId == i(p, "UserID")).map(g -> map("id", g.id, "name", g.name, "description", g.description))
                    .collect(Collectors.toList()));
            case "SaveGroup": return saveGroup(i(p, "GroupID"), user(i(p, "UserID")), s(p, "GroupName"), s(p, "Description"));
            case "GetIconList": return json("state", 0, "arr", db.icons.stream()
                    .map(c -> map("id", c.id, "name", c.name, "url", iconUrl(c.id))).collect(Collectors.toList()));
            case "BindingDevices": return bindDevice(p);
            default: throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    // ---- accounts ----

    private String login(String account, String password, int loginType) {
        User user = loginType == 1 ? null : accountUser(account);
        if (user != null) {
            return !user.password.equals(password) ? json("State", 2001, "Message", "Wrong password") : json("State", 0, "Message", "",
                    "LoginType", 0, "Item", map("UserId", user.id, "Username", user.name, "LoginName", user.loginName, "Email", user.email,
                            "CellPhone", user.phone, "DeviceCount", db.devices.stream().filter(d -> d.userId == user.id).count()));
        }
        Device device = loginType == 0 ? null : find(db.devices, d -> d.sn.equals(account));
        if (device == null) return json("State", 2002, "Message", "No such account");
        return !device.password.equals(password) ? json("State", 2001, "Message", "Wrong password")
                : json("State", 0, "Message", "", "LoginType", 1, "Item", map("deviceID", device.id, "deviceName", device.name));
    }

    private String sendCode(String account, int tabMark, int type) {
        if (tabMark == 1 ? !account.matches("\\d{5,15}") : !account.contains("@")) return state(457, "Invalid phone number or e-mail address");
        User user = accountUser(account);
        if (type == 1 && user != null) return state(1005, "Account already registered");
        if (type == 3 && user == null) return state(2002, "No such account");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("[tracking] verification code for " + account + ": " + code);
        return state(0, "Code sent");
    }

    private String registerWithCode(int tabMark, String account, String password, String code) {
        if (!code.equals(codes.get(account))) return state(1, "Wrong verification code");
        if (accountUser(account) != null) return state(1005, "Account already registered");
        if (password.isEmpty()) return state(1002, "Password missing");
        codes.remove(account);
        User user = newUser(account, password, account);
        if (tabMark == 1) user.phone = account; else user.email = account;
        return state(0, "Registered");
    }

    private String resetPassword(String account, String password, String code) {
        if (!code.equals(codes.get(account))) return state(1, "Wrong verification code");
        User user = accountUser(account);
        if (user == null) return state(2002, "No such account");
        if (password.isEmpty()) return state(1002, "Password missing");
        codes.remove(account);
        user.password = password;
        return state(0, "Password changed");
    }

    private String userRegister(Map<String, String> p) {
        if (s(p, "SN").isEmpty() || s(p, "UserName").isEmpty() || s(p, "Password").isEmpty()) return state(1002, "Missing data");
        if (find(db.users, u -> u.loginName.equals(s(p, "UserName"))) != null) return state(1005, "User name taken");
        Device device = find(db.devices, d -> d.sn.equals(s(p, "SN")));
        if (device == null) return state(1007, "Unknown IMEI");
        if (device.userId != 0) return state(1008, "Device already bound");
        User user = newUser(s(p, "UserName"), s(p, "Password"), s(p, "UserName"));
        user.phone = s(p, "Phone");
        bind(device, user.id, 0, s(p, "DeviceName"), i(p, "IconID"), device.phone);
        return state(0, "Registered");
    }

    private String bindDevice(Map<String, String> p) {
        User user = user(i(p, "UserID"));
        Device device = find(db.devices, d -> d.sn.equals(s(p, "SN")));
        if (user == null) return state(1002, "Unknown user");
        if (device == null) return state(1007, "Unknown IMEI");
        if (device.userId != 0) return state(1008, "Device already bound");
        if (i(p, "GroupID") != 0 && find(db.groups, g -> g.id == i(p, "GroupID") && g.userId == user.id) == null) return state(1002, "Unknown group");
        bind(device, user.id, i(p, "GroupID"), s(p, "DeviceName"), i(p, "Icon"), s(p, "Phone"));
        return state(0, "Device added");
    }

    private String transfer(Device device, User user) {
        if (device == null || user == null || device.userId != user.id) return state(1, "Device not found");
        User superior = user(user.parentId);
        return superior == null ? state(2, "No superior account") : move(device, superior);
    }

    private String move(Device device, User target) {
        if (device == null || target == null) return state(1, "Device or account not found");
        if (device.userId == target.id) return state(2, "The device already belongs to " + target.name);
        Group group = find(db.groups, g -> g.userId == target.id);
        device.userId = target.id;
        device.groupId = group == null ? 0 : group.id;
        return state(0, "Device moved to " + target.name);
    }

    private String saveGroup(int groupId, User user, String name, String description) {
        if (user == null) return state(1, "Unknown user");
        if (name.trim().isEmpty()) return state(2, "Group name missing");
        if (find(db.groups, g -> g.userId == user.id && g.id != groupId && g.name.equals(name)) != null) return state(3, "Group name taken");
        Group group = groupId == 0 ? new Group() : find(db.groups, g -> g.id == groupId && g.userId == user.id);
        if (group == null) return state(1, "Group not found");
        if (groupId == 0) {
            group.id = db.groups.stream().mapToInt(g -> g.id).max().orElse(0) + 1;
            group.userId = user.id;
            db.groups.add(group);
        }
        group.name = name;
        group.description = description;
        return json("state", 0, "message", "Group saved", "id", group.id);
    }

    // ---- devices ----

    private String deviceList(Predicate<Device> owner, String keyword) {
        List<Map<String, Object>> list = db.devices.stream().filter(owner)
                .filter(d -> (d.name + " " + d.car + " " + d.sn).toLowerCase().contains(keyword))
                .map(this::deviceItem).collect(Collectors.toList());
        return list.isEmpty() ? json("state", 100, "message", "No devices", "arr", list) : json("state", 0, "arr", list);
    }

    private Map<String, Object> deviceItem(Device d) {
        Group group = find(db.groups, g -> g.id == d.groupId);
        Map<String, Object> m = position(d);
        m.putAll(map("id", d.id, "name", d.name, "sn", d.sn, "car", d.car, "groupID", d.groupId, "groupName", group == null ? "" : group.name,
                "type", d.type, "model", d.model, "CellPhone", d.contactPhone, "SignalType", "GPS",
                "IsRecharge", LocalDate.parse(d.expire).isBefore(LocalDate.now()) ? "0" : "1", "RechargeUrl", base + "/recharge/" + d.id, "acc", d.speed > 0 ? 1 : 0));
        return m;
    }

    /** What the device list and tracking share: position, status and icon. */
    private Map<String, Object> position(Device d) {
        String lat = String.valueOf(d.lat), lng = String.valueOf(d.lng);
        long stopped = d.status == 2 || d.status == 3 ? d.minutesAgo : 0; // parked or offline since
        // A zero map coordinate (device 32) is reported empty, the original one as it is.
        return map("latitude", d.lat == 0 ? "" : lat, "longitude", d.lng == 0 ? "" : lng, "olat", lat, "olng", lng, "status", d.status, "course", d.course,
                "coursedesc", "N NE E SE S SW W NW".split(" ")[(int) Math.round(d.course / 45.0) % 8], "iconid", d.iconId,
                "iconurl", iconUrl(d.iconId), "icon", iconUrl(d.iconId), "iccid", d.iccid, "StopTime", stopped == 0 ? "" : stopped / 60 + "h" + stopped % 60 + "m");
    }

    private String tracking(Device d) {
        if (d == null) return state(1, "Device not found");
        String time = LocalDateTime.now().minusMinutes(d.minutesAgo).format(TIME);
        Map<String, Object> m = position(d);
        m.putAll(map("state", 0, "id", d.id, "name", d.name, "car", d.car, "Olat", m.get("olat"), "Olng", m.get("olng"),
                "speed", String.valueOf(d.speed), "deviceUtcDate", time, "lastCommunication", time, "dataType", 1, "acc", d.speed > 0 ? 1 : 0,
                "distance", String.format("%.2f", track(d.id, date(0).atStartOfDay(), date(1).atStartOfDay()).stream()
                        .mapToDouble(h -> (Double) h.get("meters")).sum() / 1000), "DcStatus", d.dcStatus));
        return json(m);
    }

    private String address(double lat, double lng) {
        Place place = db.places.stream().min(Comparator.comparingDouble(pl -> meters(lat, lng, pl.lat, pl.lng))).orElse(null);
        return place == null ? lat + "," + lng : place.name + " (" + Math.round(meters(lat, lng, place.lat, place.lng)) + " m)";
    }

    private String deviceDetail(Device d) {
        if (d == null) return state(1, "Device not found");
        User owner = user(d.userId);
        Group group = find(db.groups, g -> g.id == d.groupId);
        Icon icon = find(db.icons, c -> c.id == d.iconId);
        return json("state", 0, "deviceID", d.id, "userName", owner == null ? "" : owner.name, "email", owner == null ? "" : owner.email,
                "address", owner == null ? "" : owner.address, "deviceName", d.name, "deviceCarNo", d.car, "deviceSIM", d.phone,
                "deviceContact", d.contact, "cellPhone", d.contactPhone, "deviceImei", d.sn, "deviceExpireDate", d.expire,
                "deviceModel", d.model, "groupid", d.groupId, "groupname", group == null ? "" : group.name, "iccid", d.iccid,
                "iconid", d.iconId, "icon", icon == null ? "" : icon.name, "iconurl", iconUrl(d.iconId), "parsLbs", d.parsLbs);
    }

    private String saveParsLbs(Device d, boolean parsLbs) {
        if (d == null) return state(1, "Device not found");
        d.parsLbs = parsLbs;
        return state(0, parsLbs ? "LBS positions on" : "LBS positions off");
    }

    private String updateDevice(Device d, Map<String, String> p) {
        if (d == null || s(p, "DeviceName").isEmpty()) return state(1, "Device not found or name missing");
        if (find(db.groups, g -> g.id == i(p, "GroupID") && g.userId == d.userId) == null && i(p, "GroupID") != 0) return state(2, "Unknown group");
        if (find(db.icons, c -> c.id == i(p, "IconID")) == null) return state(3, "Unknown icon");
        d.name = s(p, "DeviceName");
        d.car = s(p, "CarNo");
        d.contact = s(p, "Contact");
        d.contactPhone = s(p, "ContactPhone");
        d.phone = s(p, "SIM");
        d.groupId = i(p, "GroupID");
        d.iconId = i(p, "IconID");
        return state(0, "Saved");
    }

    // ---- history, fences, alarms ----

    private List<Map<String, Object>> track(int deviceId, LocalDateTime from, LocalDateTime to) {
        List<Point> points = db.history.stream().filter(h -> h.deviceId == deviceId && !at(h.day, h.time).isBefore(from) && !at(h.day, h.time).isAfter(to))
                .sorted(Comparator.comparing(h -> at(h.day, h.time))).collect(Collectors.toList());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int k = 0; k < points.size(); k++) {
            Point h = points.get(k), prev = k == 0 ? h : points.get(k - 1);
            long stop = h.speed == 0 && k + 1 < points.size()
                    ? Duration.between(at(h.day, h.time), at(points.get(k + 1).day, points.get(k + 1).time)).toMinutes() : 0;
            String lat = String.valueOf(h.lat), lng = String.valueOf(h.lng);
            list.add(map("lat", lat, "lng", lng, "olat", lat, "olng", lng, "date", at(h.day, h.time).format(TIME), "datatype", String.valueOf(h.type),
                    "meters", meters(prev.lat, prev.lng, h.lat, h.lng), "course", String.valueOf(h.course), "c", String.valueOf(h.course),
                    "s", String.valueOf(h.speed), "devstop", stop >= 5 ? "1" : "0", "devsminutes", String.valueOf(stop)));
        }
        return list;
    }

    /** type 0: GPS only, 1: with LBS, 2: with WIFI, 3: with both; at most 500 points per reply. */
    private String history(int deviceId, LocalDateTime from, LocalDateTime to, int type) {
        List<Map<String, Object>> list = track(deviceId, from, to).stream()
                .filter(h -> h.get("datatype").equals("1") || h.get("datatype").equals("2") && type % 2 == 1 || h.get("datatype").equals("3") && type >= 2)
                .limit(500).collect(Collectors.toList());
        list.forEach(h -> {
            h.put("distance", String.valueOf(Math.round((Double) h.remove("meters"))));
            h.put("distanceunit", "m");
        });
        return list.isEmpty() ? json("state", 100, "message", "No data", "arr", list) : json("state", 0, "arr", list);
    }

    /** Counts per day of the month "yyyy-M". */
    private String monthMarks(String month, List<LocalDate> dates) {
        Map<String, Integer> counts = new TreeMap<>();
        for (LocalDate date : dates) {
            if ((date.getYear() + "-" + date.getMonthValue()).equals(month)) counts.merge(date.toString(), 1, Integer::sum);
        }
        return json("MonthHistoryDetails", counts.entrySet().stream().map(e -> map("DateTimes", e.getKey(), "HisCount", e.getValue()))
                .collect(Collectors.toList()));
    }

    private String fences(int deviceId) {
        return json("state", device(deviceId) == null ? 1 : 0, "arr", db.fences.stream().filter(f -> f.deviceId == deviceId)
                .map(f -> map("geofenceID", f.id, "fenceName", f.name, "fenceType", f.type, "radius", f.radius,
                        "latitude", String.valueOf(f.lat), "longitude", String.valueOf(f.lng), "isLBS", f.isLBS))
                .collect(Collectors.toList()));
    }

    private String saveFence(Map<String, String> p) {
        int id = i(p, "GeofenceID");
        if (device(i(p, "DeviceID")) == null) return state(1, "Device not found");
        Fence fence = id == 0 ? new Fence() : find(db.fences, f -> f.id == id && f.deviceId == i(p, "DeviceID"));
        if (fence == null) return state(1, "Fence not found");
        try {
            fence.radius = Double.parseDouble(s(p, "Radius"));
            fence.lat = Double.parseDouble(s(p, "Latitude"));
            fence.lng = Double.parseDouble(s(p, "Longitude"));
        } catch (NumberFormatException e) {
            return state(2, "Position or radius missing");
        }
        if (id == 0) {
            fence.id = db.fences.stream().mapToInt(f -> f.id).max().orElse(0) + 1;
            fence.deviceId = i(p, "DeviceID");
            db.fences.add(fence);
        }
        fence.name = s(p, "FenceName");
        fence.type = i(p, "FenceType");
        fence.isLBS = Boolean.parseBoolean(s(p, "IsLBS")) ? "1" : "0";
        return state(0, "Fence saved");
    }

    private String warnList(Predicate<Device> devices, int pageNo, int pageCount) {
        List<Map<String, Object>> list = db.alarms.stream().filter(a -> { Device d = device(a.deviceId); return d != null && devices.test(d); })
                .sorted(Comparator.comparing((Alarm a) -> at(a.day, a.time)).reversed()).skip((long) (pageNo - 1) * pageCount).limit(pageCount)
                .map(a -> map("id", a.id, "name", device(a.deviceId).name, "model", device(a.deviceId).model, "notificationname", a.name,
                        "notificationType", a.type, "geoName", a.geoName, "deviceDate", at(a.day, a.time).format(TIME),
                        "createDate", at(a.day, a.time).plusSeconds(5).format(TIME)))
                .collect(Collectors.toList());
        return list.isEmpty() ? json("state", 100, "message", "No alarms", "arr", list) : json("state", 0, "arr", list);
    }

    // ---- commands and recordings ----

    private String commandSet(Device d) {
        if (d == null) return state(1, "Device not found");
        return json("state", 0, "arr", db.commands.stream().map(c -> map("OrderID", c.get("OrderID"), "OrderTitle", c.get("OrderTitle"),
                "cmdvalue", sentValues.getOrDefault(d.id + ":" + c.get("OrderID"), ""))).collect(Collectors.toList()));
    }

    /** 0: unknown device, 2: device offline or expired, else the id of the new command (> 10). */
    private int sendCommand(Device d, String order, String value) {
        if (d == null) return 0;
        if (d.status >= 3) return 2;
        sentValues.put(d.id + ":" + order, value);
        if (order.equals("9019") || order.equals("9030")) voiceStatus.put(d.id, new String[]{order, value});
        return ++nextCommandId;
    }

    private String sendCommandForCmd(Device d, String order, String value) {
        int sent = sendCommand(d, order, value);
        if (sent > 10 && order.equals("9010")) return alarmSettings(d, value);
        return sent == 0 ? state(1, "Device not found") : sent == 2 ? state(2, "Device offline") : state(0, "Command sent");
    }

    /** Order 9010: one switch per type of the device's alarms (all on at first); a value of one "1"/"0" per type sets them. */
    private String alarmSettings(Device d, String value) {
        List<Alarm> types = new ArrayList<>(db.alarms.stream().filter(a -> a.deviceId == d.id)
                .collect(Collectors.toMap(a -> a.type, a -> a, (a, b) -> a, TreeMap::new)).values());
        Map<Integer, Boolean> on = alarmsOn.computeIfAbsent(d.id, k -> new HashMap<>());
        if (!value.isEmpty()) {
            String[] values = value.split(",");
            if (values.length != types.size() || !value.matches("[01](,[01])*")) return state(3, "One 1 or 0 per alarm type");
            for (int k = 0; k < values.length; k++) on.put(types.get(k).type, values[k].equals("1"));
        }
        return json("state", 0, "message", value.isEmpty() ? "" : "Alarm settings saved", "AlarmSetting", types.stream()
                .map(a -> map("ShowName", a.name, "IsP", on.getOrDefault(a.type, true))).collect(Collectors.toList()));
    }

    private String voiceStatus(Device d) {
        if (d == null) return state(1, "Device not found");
        String[] status = voiceStatus.get(d.id);
        return status == null ? state(100, "No recording command sent") : json("state", 0, "message", "", "CmdCode", status[0], "CmdValue", status[1]);
    }

    /** Newest first; state 100 when the page holds nothing. */
    private String soundFiles(int deviceId, int pageNo, int pageCount, String date) {
        Device d = device(deviceId);
        List<Map<String, Object>> list = db.recordings.stream().filter(r -> r.deviceId == deviceId && date(r.day).toString().equals(date))
                .sorted(Comparator.comparing((Recording r) -> at(r.day, r.time)).reversed()).skip((long) (pageNo - 1) * pageCount).limit(pageCount)
                .map(r -> map("FileId", r.id, "FileUrl", base + "/voice/" + r.id + ".wav", "Long", r.seconds, "IsRead", r.read,
                        "Created", at(r.day, r.time).format(TIME), "Address", r.address, "Type", 1, "IdentityID", d.sn, "SerialNumber", d.sn, "Avatar", ""))
                .collect(Collectors.toList());
        return list.isEmpty() ? json("state", 100, "message", "No data", "arr", list) : json("state", 0, "arr", list);
    }

    /** type 1 marks the files read, 2 deletes them (all of the device's with isDeleteAll 1). */
    private String setSoundFileRead(Device d, String fileIds, int type, int isDeleteAll) {
        if (d == null) return state(1, "Device not found");
        if (type == 2 && isDeleteAll == 1) {
            db.recordings.removeIf(r -> r.deviceId == d.id);
            return state(0, "Deleted");
        }
        List<Recording> files = new ArrayList<>();
        for (String id : fileIds.split(",")) {
            Recording r = id.trim().isEmpty() ? null : recording(Integer.parseInt(id.trim()));
            if (r == null || r.deviceId != d.id) return state(1, "File not found");
            files.add(r);
        }
        if (type == 2) db.recordings.removeAll(files); else files.forEach(r -> r.read = true);
        return state(0, type == 2 ? "Deleted" : "Marked as read");
    }

    // ---- files ----

    /** The top-up page a device's RechargeUrl leads to. */
    private byte[] rechargePage(Device d) {
        return d == null ? null : ("<html><body><h3>" + escape(d.name) + " (" + d.sn + ")</h3><p>Service until " + d.expire
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A short 440 Hz tone, one tenth of a second per recorded second (8 kHz, 8 bit mono). */
    private byte[] wav(int id) {
        Recording r = recording(id);
        if (r == null) return null;
        int samples = 800 * r.seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int k = 0; k < samples; k++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * k / 8000)));
        return b.array();
    }

    private byte[] png(int id) throws IOException {
        if (find(db.icons, c -> c.id == id) == null) return null;
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(id * 0.3f, 0.8f, 0.8f));
        g.fillOval(4, 4, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private User newUser(String loginName, String password, String name) {
        User user = new User();
        user.id = db.users.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
        user.loginName = loginName;
        user.password = password;
        user.name = name;
        user.email = user.phone = user.address = "";
        db.users.add(user);
        return user;
    }

    private void bind(Device device, int userId, int groupId, String name, int iconId, String phone) {
        device.userId = userId;
        device.groupId = groupId;
        device.name = name.isEmpty() ? device.name : name;
        device.iconId = find(db.icons, c -> c.id == iconId) == null ? device.iconId : iconId;
        device.phone = phone;
    }

    private User accountUser(String account) {
        return find(db.users, u -> account.equals(u.loginName) || account.equals(u.email) || account.equals(u.phone));
    }

    private User user(int id) {
        return find(db.users, u -> u.id == id);
    }

    private Device device(int id) {
        return find(db.devices, d -> d.id == id);
    }

    private Recording recording(int id) {
        return find(db.recordings, r -> r.id == id);
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private String iconUrl(int iconId) {
        return base + "/icons/" + iconId + ".png";
    }

    private static LocalDate date(int day) {
        return LocalDate.now().plusDays(day);
    }

    private static LocalDateTime at(int day, String time) {
        return date(day).atTime(LocalTime.parse(time));
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private String json(Object... kv) {
        return gson.toJson(kv.length == 1 ? kv[0] : map(kv));
    }

    private String state(int state, String message) {
        return json("state", state, "message", message);
    }

    private static String s(Map<String, String> p, String name) {
        return p.getOrDefault(name, "");
    }

    private static int i(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(s(p, name).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Element firstChild(Element parent) {
        Node n = parent.getFirstChild();
        while (!(n instanceof Element)) n = n.getNextSibling();
        return (Element) n;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
