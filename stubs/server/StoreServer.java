// Stand-in for the game store's server, which the project cannot have: a small HTTP server on the
// loopback that answers the app's JSON actions from /server/data.json and serves its files.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public class StoreServer {
    private static final int PAGE = 10;
    /** Actions that need a known session. */
    private static final String USER_ACTIONS =
            "|modifyUserInfo|preorder|sendComment|ticketBuyChance|myTickets|tradeRecords|";
    private static final String[] PROFILE =
            {"mood", "intrest", "mobilephone", "sex", "age", "province", "city"};

    private final HttpServer http;
    private final String url;
    private final JSONObject data;
    private final Map<String, byte[]> heads = new HashMap<String, byte[]>();
    private int seq;

    private StoreServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        data = new JSONObject(new String(read(StoreServer.class.getResourceAsStream("/server/data.json")),
                StandardCharsets.UTF_8).replace("{base}", url));
        http.createContext("/", ex -> serve(ex));
        http.start();
    }

    /** Starts a server with fresh data on a free loopback port. */
    public static StoreServer start() {
        try {
            return new StoreServer();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** "http://127.0.0.1:port/". */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /** The live data, as in data.json (plus sessions, preorders, comments and reports made). */
    public JSONObject state() {
        return data;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = read(ex.getRequestBody());
        String type = "application/json; charset=utf-8";
        byte[] out = null;
        try {
            synchronized (this) {
                if (path.startsWith("files/")) {
                    String name = path.substring(6);
                    InputStream in = StoreServer.class.getResourceAsStream("/server/files/" + name);
                    out = in == null ? heads.get(name) : read(in);
                    type = name.endsWith(".png") ? "image/png" : name.endsWith(".html")
                            ? "text/html; charset=utf-8" : "application/vnd.android.package-archive";
                } else if (path.equals("getrealnameauth.html")) {
                    type = "text/html; charset=utf-8";
                    out = realNamePage(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                } else {
                    String s = new String(body, StandardCharsets.UTF_8).trim();
                    JSONObject r = path.equals("uploadHead") ? uploadHead(body)
                            : act(path, new JSONObject(s.isEmpty() ? "{}" : s));
                    out = r == null ? null : r.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            out = null;
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out == null ? new byte[0] : out);
        os.close();
    }

    /** Answers one JSON action; null (404) for an unknown one. */
    private JSONObject act(String action, JSONObject q) throws Exception {
        JSONObject r = new JSONObject();
        String sid = q.optString("sessionId");
        String uc = obj("sessions").optString(sid, null);
        JSONObject user = uc == null ? null : obj("users").optJSONObject(uc);
        String name = q.optString("userName");
        if (user == null && (USER_ACTIONS.contains("|" + action + "|") || action.equals("login") && name.isEmpty())) {
            return r.put("reponseCode", 90030000).put("responseMsg", "session out of date");
        }
        r.put("reponseCode", 200).put("responseMsg", "ok");
        int page = q.optInt("page");
        String code = q.optString("gameCode");
        JSONArray list = new JSONArray();
        switch (action) {
        case "login":
            if (!name.isEmpty()) {
                user = find(users(), "userName", name);
                if (user == null) {
                    uc = "u" + (1001 + obj("users").length());
                    user = new JSONObject().put("userCode", uc).put("userName", name).put("nickName", name)
                            .put("currency", 0).put("headImg", "").put("realnameType", 0);
                    obj("users").put(uc, user);
                }
                uc = user.getString("userCode");
                sid = UUID.randomUUID().toString();
                obj("sessions").put(sid, uc);
            }
            return r.put("userCode", uc).put("sessionId", sid).put("user", user);
        case "modifyUserInfo":
            if (q.has("nickname")) {
                user.put("nickName", URLDecoder.decode(q.getString("nickname"), "UTF-8"));
            }
            for (String f : PROFILE) {
                if (q.has(f)) {
                    user.put(f, q.get(f));
                }
            }
            return r.put("result", 1);
        case "home":
            JSONArray mine = uc == null ? null : obj("preordered").optJSONArray(uc);
            list = new JSONArray(arr("preorders").toString());
            for (JSONObject p : objects(list)) {
                if (p.getInt("status") == 1 && has(mine, p.getString("pkgName"))) {
                    p.put("status", 5);
                }
            }
            return r.put("banners", data.get("banners")).put("preorders", list)
                    .put("items", games(obj("lists").getJSONObject("home")));
        case "preorder":
            list = at(obj("preordered"), uc);
            if (has(list, q.optString("pkgName"))) {
                return refuse(r, "您已预约过该游戏");
            }
            list.put(q.optString("pkgName"));
            return r;
        case "storeActivity":
            return r.put("tip", data.opt("tip"));
        case "gameList":
            JSONObject l = obj("lists").optJSONObject(q.optString("listCode"));
            return l == null ? page(r, "items", list, 0)
                    : page(r.put("listname", l.get("listname")), "items", games(l), page);
        case "categories":
            return r.put("tags", data.get("tags"));
        case "searchTag":
            String t = q.optString("tag");
            for (JSONObject g : objects(arr("games"))) {
                if (g.getString("gameName").contains(t) || g.getJSONArray("gameTag").toString().contains(t)) {
                    list.put(g);
                }
            }
            return page(r, "items", list, page);
        case "gameDetail":
            return r.put("game", code.isEmpty() ? find(arr("games"), "gamePkgName",
                    q.optString("pkgName")) : find(arr("games"), "gameCode", code));
        case "relatedGames":
            JSONObject game = find(arr("games"), "gameCode", code);
            for (JSONObject g : objects(game == null ? null : arr("games"))) {
                JSONArray tags = g.getJSONArray("gameTag");
                for (int i = 0; g != game && list.length() < 6 && i < tags.length(); i++) {
                    if (has(game.getJSONArray("gameTag"), tags.getString(i))) {
                        list.put(g);
                        break;
                    }
                }
            }
            return r.put("items", list);
        case "gameGifts":
            return r.put("gifts", at(obj("gifts"), code));
        case "comments":
            JSONObject[] all = objects(obj("comments").optJSONArray(code));
            long last = q.optLong("lastCommentId");
            for (int i = all.length - 1; i >= 0; i--) {
                if (last == 0 || all[i].getLong("gameCommentId") < last) {
                    list.put(all[i]);
                }
            }
            return page(r, "comments", list, 0);
        case "sendComment":
            list = at(obj("comments"), code);
            String nick = user.optString("nickName");
            list.put(new JSONObject().put("gameCommentId", list.length() == 0 ? 1
                    : list.getJSONObject(list.length() - 1).getLong("gameCommentId") + 1)
                    .put("userName", nick.isEmpty() ? user.optString("userName") : nick)
                    .put("commentContent", q.optString("content")).put("commentStar", q.optInt("stars"))
                    .put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            JSONObject cg = find(arr("games"), "gameCode", code);
            if (cg != null) {
                cg.put("gameCommentsNum", cg.optInt("gameCommentsNum") + 1);
            }
            return r;
        case "ticketStore":
            for (JSONObject k : objects(arr("tickets"))) {
                if (code.isEmpty() || code.equals(k.getString("gameCode"))) {
                    list.put(k);
                }
            }
            return page(r, "tickets", list, page);
        case "ticketBuyChance":
            String tc = q.optString("ticketCode");
            JSONObject ticket = find(arr("tickets"), "ticketCode", tc);
            return ticket == null ? refuse(r, "没有这张抵扣券")
                    : ticket.getInt("ticketNumRemain") <= 0 ? refuse(r, "抵扣券已售罄")
                    : find(obj("owned").optJSONArray(uc), "ticketCode", tc) != null
                    ? refuse(r, "您已拥有这张抵扣券") : r;
        case "myTickets":
            for (JSONObject o : objects(obj("owned").optJSONArray(uc))) {
                if ((o.getInt("ticketState") == 1) == (q.optInt("type") == 1)) {
                    list.put(o);
                }
            }
            return page(r, "gameTicketNumberList", list, page);
        case "tradeRecords":
            return page(r, "records", at(obj("records"), uc), page);
        case "reportReasons":
            return r.put("reasons", data.get("reasons"));
        case "report":
            arr("reports").put(new JSONObject().put("userCode", q.optString("userCode"))
                    .put("gameCode", code).put("reasonIds", q.optJSONArray("reasonIds"))
                    .put("content", q.optString("content")));
            return r;
        case "clientVersion":
            JSONObject v = obj("version");
            return r.put("versionCode", v.getInt("versionCode")).put("versionName", v.get("versionName"))
                    .put("downloadUrl", v.get("downloadUrl"));
        case "pushNews":
            for (JSONObject m : objects(arr("msgs"))) {
                if (m.getLong("id") > q.optLong("lastId")) {
                    list.put(m);
                }
            }
            return r.put("msgs", list);
        case "checkGames":
            JSONArray pirates = new JSONArray();
            for (JSONObject s : objects(q.optJSONArray("games"))) {
                JSONObject g = find(arr("games"), "gamePkgName", s.optString("pkgName"));
                if (g != null) {
                    list.put(g);
                    if (!g.optString("gameSign").equals(s.optString("sign"))) {
                        pirates.put(g.getString("gamePkgName"));
                    }
                }
            }
            return r.put("items", list).put("pirates", pirates);
        default:
            return null;
        }
    }

    private JSONObject obj(String k) throws JSONException {
        return data.getJSONObject(k);
    }

    private JSONArray arr(String k) throws JSONException {
        return data.getJSONArray(k);
    }

    private static JSONObject refuse(JSONObject r, String msg) throws JSONException {
        return r.put("reponseCode", 400).put("responseMsg", msg);
    }

    /** Puts page p of all under key, with hasNext. */
    private static JSONObject page(JSONObject r, String key, JSONArray all, int p) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = p * PAGE; i < Math.min(all.length(), (p + 1) * PAGE); i++) {
            a.put(all.get(i));
        }
        return r.put(key, a).put("hasNext", all.length() > (p + 1) * PAGE);
    }

    /** The array under o[k], made and stored when missing. */
    private static JSONArray at(JSONObject o, String k) throws JSONException {
        if (!o.has(k)) {
            o.put(k, new JSONArray());
        }
        return o.getJSONArray(k);
    }

    private static boolean has(JSONArray a, String s) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.getString(i).equals(s)) {
                return true;
            }
        }
        return false;
    }

    /** The first object of a (may be null) whose key equals value, or null. */
    private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (JSONObject o : objects(a)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject[] objects(JSONArray a) throws JSONException {
        JSONObject[] o = new JSONObject[a == null ? 0 : a.length()];
        for (int i = 0; i < o.length; i++) {
            o[i] = a.getJSONObject(i);
        }
        return o;
    }

    private JSONArray users() throws JSONException {
        JSONArray a = new JSONArray();
        for (Iterator<String> k = obj("users").keys(); k.hasNext(); ) {
            a.put(obj("users").get(k.next()));
        }
        return a;
    }

    /** The games of a list ({listname, codes}) in its order. */
    private JSONArray games(JSONObject l) throws JSONException {
        JSONArray a = new JSONArray();
        JSONArray codes = l.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            a.put(find(arr("games"), "gameCode", codes.getString(i)));
        }
        return a;
    }

    /** Body: writeUTF(userCode), writeUTF(""), int length, PNG bytes; served as files/head_<userCode>.png. */
    private JSONObject uploadHead(byte[] body) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        String uc = in.readUTF();
        in.readUTF();
        byte[] png = new byte[in.readInt()];
        in.readFully(png);
        heads.put("head_" + uc + ".png", png);
        JSONObject user = obj("users").optJSONObject(uc);
        if (user != null) {
            user.put("headImg", url + "files/head_" + uc + ".png?v=" + (++seq));
        }
        return new JSONObject().put("reponseCode", 200).put("responseMsg", "ok");
    }

    /** The real-name form for ?username=; sent back with realName and idCard it verifies that user. */
    private String realNamePage(String query) throws Exception {
        JSONObject p = new JSONObject();
        for (String kv : (query == null ? "" : query).split("&")) {
            String[] s = (kv + "=").split("=", 3);
            p.put(s[0], URLDecoder.decode(s[1], "UTF-8"));
        }
        String head = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>实名认证</title></head>"
                + "<body>";
        JSONObject user = find(users(), "userName", p.optString("username"));
        if (user != null && !p.optString("realName").isEmpty() && !p.optString("idCard").isEmpty()) {
            user.put("realnameType", 1);
            return head + "<p>实名认证成功</p></body></html>";
        }
        return head + "<form action=\"getrealnameauth.html\">"
                + "<input type=\"hidden\" name=\"username\" value=\""
                + p.optString("username").replace("&", "&amp;").replace("\"", "&quot;")
                + "\"><p>姓名 <input name=\"realName\"></p><p>身份证号 <input name=\"idCard\"></p>"
                + "<input type=\"submit\" value=\"提交\"></form></body></html>";
    }
}
