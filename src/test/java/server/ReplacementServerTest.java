package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calriro.patient.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;

public class ReplacementServerTest {
    private static final String API = "/phone/index.php?act=";

    private static JsonObject post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        String text = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void registersLogsInAndFindsDoctorsOverHttpAndHttps() throws Exception {
        ReplacementServer server = TestServer.get();
        post("http://203.0.113.10" + API + "register&op=sendsms", "phone=13800000001&flag=2&member_type=2&client=android");
        String code = server.store.smsCode("13800000001");
        JsonObject reg = post("https://203.0.113.10" + API + "register&op=index",
                "phone=13800000001&userpass=abc123&phoneCode=" + code + "&member_type=1&client=android").getAsJsonObject("datas");
        assertFalse(reg.toString(), reg.has("error"));

        JsonObject login = post("http://203.0.113.10" + API + "login&op=index",
                "mobile=13800000001&password=abc123&member_type=1&client=android").getAsJsonObject("datas");
        assertEquals(reg.get("id"), login.get("id"));
        String key = login.get("key").getAsString();

        JsonArray all = post("https://clinic-api.example" + API + "doctor&op=index", "key=" + key + "&doctor_name=&client=android")
                .getAsJsonObject("datas").getAsJsonArray("list");
        assertEquals(6, all.size());
        JsonArray children = post("http://203.0.113.10" + API + "doctor&op=index",
                "key=" + key + "&doctor_name=" + URLEncoder.encode("儿科", "UTF-8") + "&client=android").getAsJsonObject("datas").getAsJsonArray("list");
        assertEquals("赵小红", children.get(0).getAsJsonObject().get("member_name").getAsString());
        assertEquals("13800000001", post("https://clinic-api.example" + API + "doctor&op=getinfo", "key=" + key + "&client=android")
                .getAsJsonObject("datas").get("member_mobile").getAsString());
    }
}
