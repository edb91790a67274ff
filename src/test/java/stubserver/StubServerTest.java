package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;

import utils.CrossPlatformCrypt;

/** Requests built as the app builds them get answers computed from the server's data. */
public class StubServerTest {

    private final OkHttpClient client = new OkHttpClient();

    private JsonObject call(Request.Builder request, String token) throws Exception {
        if (token != null) request.header(StubServer.geo("tokenHeader"), token);
        try (okhttp3.Response response = client.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void tokenOfficesAndMarkComeFromTheData() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            JsonObject token = call(new Request.Builder().url(server.url() + "authservice/getToken").post(json(
                    "{\"GetTokenRequest\":{\"deviceId\":\"123\",\"deviceIdType\":\"A\",\"devicePin\":\"123\","
                            + "\"cookie\":\"pf-E1002\"}}")), null);
            assertEquals("NF", token.getAsJsonObject("response").get("empType").getAsString());
            String accessToken = token.getAsJsonObject("response").get("verifiedAccessToken").getAsString();

            JsonObject offices = call(new Request.Builder()
                    .url(server.url() + "location/getCustomPoi?location=19.1268,73.0112&radius=1000"), accessToken);
            List<String> ids = new ArrayList<>();
            offices.getAsJsonObject("poiList").getAsJsonArray("poi")
                    .forEach(poi -> ids.add(poi.getAsJsonObject().get("poiId").getAsString()));
            assertEquals(List.of("P0001", "P0007", "P0009"), ids);

            JsonObject mark = call(new Request.Builder().url(server.url() + "markInMarkOut.json").post(json(
                    "{\"AttendanceRequest\":{\"action\":\"1\",\"lat\":\"" + CrossPlatformCrypt.crossPlatformEncryption("19.1268")
                            + "\",\"lon\":\"" + CrossPlatformCrypt.crossPlatformEncryption("73.0112")
                            + "\",\"workLocationId\":\"P0001\"}}")), accessToken);
            assertEquals(StubServer.geo("successCode"), mark.get("code").getAsString());
            JsonObject recorded = server.marks().get(0);
            assertEquals("E1002", recorded.get("empId").getAsString());
            assertEquals("19.1268", recorded.get("lat").getAsString());
            assertEquals(mark.get("timestamp").getAsLong(), recorded.get("timestamp").getAsLong());
        } finally {
            server.stop();
        }
    }
}
