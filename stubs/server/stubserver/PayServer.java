/*
 * Stands in for the plan/payment REST API (the vshop and payment paths of com/bradator/demo/http/Api.kt, under
 * /api/). SIMs and plans come from stubs/server/data/pay.json; orders and auto-renewals are kept in memory per
 * SIM. Requests must carry sign = MD5 of their JSON without sign, as the app's Hash.md5 and format() make it.
 * A billing stand-in: a payment never completes, so orders and results stay unpaid. Start: PayServer [port]
 * (default 8091).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayServer {
    static final String DATA_FILE = "stubs/server/data/pay.json";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final String partner;
    private final Map<String, List<JsonObject>> orders = new HashMap<>();    // ICCID -> orders
    private final Map<String, List<JsonObject>> renewals = new HashMap<>();  // ICCID -> auto-renewals
    private int seq;

    PayServer(JsonObject data) {
        this.data = data;
        partner = data.get("partnerCode").getAsString();
    }

    public static HttpServer start(int port) {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)) {
            PayServer server = new PayServer(JsonParser.parseReader(in).getAsJsonObject());
            // Binds to the loopback address only, so just programs on this machine can reach it,
            // unlike the hosted API.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/api/", server::handle);
            http.start();
            System.out.println("[pay] http://127.0.0.1:" + http.getAddress().getPort() + "/api/");
            return http;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            reply = answer(exchange.getRequestURI().getPath().substring("/api/".length()),
                    JsonParser.parseReader(in).getAsJsonObject());
        } catch (RuntimeException e) {
            reply = fail("Bad request: " + e.getMessage());
        }
        byte[] body = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject answer(String path, JsonObject req) {
        JsonElement sign = req.remove("sign");
        if (sign == null || !sign.getAsString().equals(md5(gson.toJson(req)))) {
            return known(path) ? fail("Sign check failed") : null;
        }
        String code = str(req, "deviceCode");
        switch (path) {
            case "vshop_uat/homePage":
                return ok(obj("linkURL", "", "matchCode", "0", "pageDisplay", new JsonArray(), "partnerCode", partner,
                        "pcBgimg", "", "phBgimg", "", "planType", "1"));
            case "vshop_uat/multiple":
                return ok(null);
            case "vshop_uat/singleVerify":
                return sim(code) == null ? unknown(code) : ok(obj("deviceCode", code, "linkURL", "", "matchCode", "1",
                        "pageDisplay", new JsonArray(), "partnerCode", partner, "pcBgimg", "", "phBgimg", "", "planType", "1"));
            case "vshop_uat/multipleVerify":
                String code1 = str(req, "deviceCode1"), code2 = str(req, "deviceCode2");
                if (sim(code1) == null) return unknown(code1);
                if (!code2.isEmpty() && sim(code2) == null) return unknown(code2);
                return ok(obj("deviceCode1", code1, "deviceCode2", code2, "matchCode", "1", "pageDisplay", new JsonArray(),
                        "partnerCode", partner));
            case "vshop_uat/singleServicePlanPage":
            case "vshop_uat/multipleServicePlanPage":
                return sim(code) == null ? unknown(code) : ok(obj("partnerCode", partner, "planList", plans(code, str(req, "languageCode"))));
            case "vshop_uat/singleOrder":
                return order(req, new String[]{code});
            case "vshop_uat/multipleOrder":
                return order(req, str(req, "orderList").split(","));
            case "payment_uat/stripePay":
            case "payment_uat/stripeAutoPay":
                return stripe(req, path.endsWith("AutoPay"));
            case "payment_uat/stripeSubDirectly":
                return subscribe(req);
            case "payment_uat/resultQuery":
                JsonObject o = byPayId(str(req, "payId"));
                return o == null ? fail("No payment " + str(req, "payId")) : ok(obj("orderPeriod", str(o, "orderPeriod"),
                        "packageType", str(o, "packageType"), "partnerCode", partner, "payAmount", str(o, "payAmount"),
                        "payId", str(o, "payId"), "payResultDate", "", "payRst", str(o, "orderStatus"),
                        "servicePlanShowName", str(o, "servicePlanShowName")));
            case "vshop_uat/singleQueryOrder":
                if (sim(code) == null) return unknown(code);
                JsonArray list = new JsonArray();
                for (JsonObject x : of(orders, code)) {
                    list.add(obj("expireDate", "", "orderStatus", str(x, "orderStatus"), "remainingDays", "0",
                            "servicePlanShowName", str(x, "servicePlanShowName"), "time", str(x, "orderPeriod"), "unit", "1"));
                }
                return ok(obj("deviceCode", code, "orderList", list, "partnerCode", partner));
            case "vshop_uat/queryAutoRenewalRecord":
                if (sim(code) == null) return unknown(code);
                JsonArray records = new JsonArray();
                for (JsonObject r : of(renewals, code)) {
                    if (str(r, "packageType").equals("2")) records.add(r);
                }
                return ok(records);
            case "vshop_uat/cancelAutoRenewalRecord":
                for (JsonObject r : of(renewals, code)) {
                    if (str(r, "orderNo").equals(str(req, "orderNo")) && str(r, "payId").equals(str(req, "payId"))
                            && str(r, "packageType").equals("2")) {
                        r.addProperty("packageType", "3");
                        JsonObject done = ok(null);
                        done.addProperty("message", "The auto-renewal of " + str(r, "servicePlanShowName") + " is cancelled");
                        return done;
                    }
                }
                return fail("No auto-renewal " + str(req, "orderNo") + " for SIM " + code);
            default:
                return null;
        }
    }

    private static boolean known(String path) {
        return path.startsWith("vshop_uat/") || path.startsWith("payment_uat/");
    }

    /** Records one unpaid order per SIM for a price of the plans, all under one payId. */
    private JsonObject order(JsonObject req, String[] codes) {
        JsonObject spec = null;
        for (String code : codes) {
            if (sim(code) == null) return unknown(code);
            spec = spec(code, req);
            if (spec == null) return fail("SIM " + code + " has no such plan price");
        }
        BigDecimal price = new BigDecimal(str(spec, "discountPriceUSD")).multiply(BigDecimal.valueOf(codes.length));
        if (!amount(str(req, "payAmount"), price) || !str(req, "payCurrency").equals(str(spec, "currency"))) {
            return fail("The amount does not match the plan price " + price + " " + str(spec, "currency"));
        }
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + String.format("%04d", ++seq % 10000);
        String orderNo = str(req, "orderNo").isEmpty() ? "NO" + stamp : str(req, "orderNo");
        String payId = str(req, "payId").isEmpty() ? partner + stamp : str(req, "payId");
        for (String code : codes) {
            of(orders, code).add(obj("deviceCode", code, "orderNo", orderNo, "payId", payId, "autoRenewal", str(spec, "autoRenewal"),
                    "orderPeriod", str(spec, "orderPeriod"), "packageType", str(spec, "packageType"),
                    "servicePlanCode", str(req, "servicePlanCode"), "servicePlanShowName", str(req, "servicePlanShowName"),
                    "payAmount", str(req, "payAmount"), "payCurrency", str(req, "payCurrency"), "orderStatus", "0"));
        }
        return ok(obj("deviceCode", String.join(",", codes), "orderNo", orderNo, "partnerCode", partner, "payId", payId));
    }

    /** The card payment's keys: a PaymentIntent for a one-time order, a SetupIntent for an auto-renewal. */
    private JsonObject stripe(JsonObject req, boolean auto) {
        JsonObject o = byPayId(str(req, "payId"));
        if (o == null) return fail("No order for payment " + str(req, "payId"));
        if (str(o, "autoRenewal").equals("1") != auto) {
            return fail(auto ? "The order is not an auto-renewal" : "The order is an auto-renewal");
        }
        if (!amount(str(req, "payAmount"), new BigDecimal(str(o, "payAmount"))) || !str(req, "payCurrency").equals(str(o, "payCurrency"))) {
            return fail("The amount does not match the order");
        }
        String payId = str(o, "payId");
        // The secret has only the shape of a Stripe client secret: a pi_ or seti_ id, then
        // _secret_. Stripe never issued it, so confirming it through Stripe's SDK cannot succeed,
        // unlike a secret the real service gets from Stripe. The customer id is made up in the
        // same way.
        return ok(obj("clientSecret", (auto ? "seti_" : "pi_") + payId + "_secret_" + md5(payId).substring(0, 16),
                "publishableKey", data.get("publishableKey").getAsString(), "customer_id", "cus_" + str(o, "deviceCode")));
    }

    /** Subscribes an auto-renewal order with a payment method; its first payment stays incomplete. */
    private JsonObject subscribe(JsonObject req) {
        JsonObject o = byPayId(str(req, "payId"));
        if (o == null || !str(o, "autoRenewal").equals("1")) return fail("No auto-renewal order " + str(req, "payId"));
        if (str(req, "pm_id").isEmpty()) return fail("No payment method");
        List<JsonObject> list = of(renewals, str(o, "deviceCode"));
        if (list.stream().noneMatch(r -> str(r, "payId").equals(str(o, "payId")))) {
            list.add(obj("deviceCode", str(o, "deviceCode"), "orderNo", str(o, "orderNo"), "orderPeriod", str(o, "orderPeriod"),
                    "packageType", "2", "partnerCode", partner, "payId", str(o, "payId"),
                    "servicePlanShowName", str(o, "servicePlanShowName"), "subscriptionTime", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        return ok(obj("customer_id", "cus_" + str(o, "deviceCode"), "pay_method", str(req, "pm_id"),
                "product_id", str(o, "servicePlanCode"), "status", "incomplete", "sub_id", "sub_" + str(o, "payId")));
    }

    private JsonObject sim(String code) {
        for (JsonElement s : data.getAsJsonArray("sims")) {
            if (str(s.getAsJsonObject(), "iccid").equals(code)) return s.getAsJsonObject();
        }
        return null;
    }

    /** The SIM's plans as the plan page shows them, with the savings worked out. */
    private JsonArray plans(String code, String language) {
        JsonArray list = new JsonArray();
        for (JsonElement name : sim(code).getAsJsonArray("plans")) {
            for (JsonElement p : data.getAsJsonArray("plans")) {
                JsonObject plan = p.getAsJsonObject().deepCopy();
                if (!str(plan, "servicePlanCode").equals(name.getAsString())) continue;
                plan.addProperty("languageCode", language.isEmpty() ? "1" : language);
                for (JsonElement s : plan.getAsJsonArray("specAndPriceList")) {
                    JsonObject spec = s.getAsJsonObject();
                    for (String c : new String[]{"USD", "CNY"}) {
                        spec.addProperty("save" + c, new BigDecimal(str(spec, "originalPrice" + c))
                                .subtract(new BigDecimal(str(spec, "discountPrice" + c))).toPlainString());
                    }
                }
                list.add(plan);
            }
        }
        return list;
    }

    private JsonObject spec(String code, JsonObject req) {
        for (JsonElement p : plans(code, "")) {
            JsonObject plan = p.getAsJsonObject();
            if (!str(plan, "servicePlanCode").equals(str(req, "servicePlanCode")) || !str(plan, "packageCode").equals(str(req, "packageCode"))) continue;
            for (JsonElement s : plan.getAsJsonArray("specAndPriceList")) {
                JsonObject spec = s.getAsJsonObject();
                if (str(spec, "orderPeriod").equals(str(req, "orderPeriod")) && str(spec, "autoRenewal").equals(str(req, "autoRenewal"))) {
                    return spec;
                }
            }
        }
        return null;
    }

    private JsonObject byPayId(String payId) {
        for (List<JsonObject> list : orders.values()) {
            for (JsonObject o : list) {
                if (str(o, "payId").equals(payId)) return o;
            }
        }
        return null;
    }

    private static boolean amount(String text, BigDecimal expected) {
        try {
            return new BigDecimal(text).compareTo(expected) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static List<JsonObject> of(Map<String, List<JsonObject>> map, String code) {
        return map.computeIfAbsent(code, k -> new ArrayList<>());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof JsonElement) o.add((String) pairs[i], (JsonElement) pairs[i + 1]);
            else o.addProperty((String) pairs[i], (String) pairs[i + 1]);
        }
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = obj("operateCode", "S", "message", "Success");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String message) {
        return obj("operateCode", "F", "message", message);
    }

    private static JsonObject unknown(String code) {
        return fail("SIM " + code + " is not served by this plan provider");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
