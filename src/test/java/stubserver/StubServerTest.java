package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import networking.APIServices;
import networking.NetworkingHelper;
import networking.pojo.CustomPOIResponse;
import networking.pojo.GetTokenRequest;
import networking.pojo.GetTokenRequestX;
import networking.pojo.GetTokenResponse;
import networking.pojo.MarkInMarkOutRequest;
import networking.pojo.MarkInMarkOutResponse;
import networking.pojo.PoiX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.SessionState;
import common.GeoDefaults;
import utils.CrossPlatformCrypt;
import utils.DeviceInfoHelper;

/** Requests built by the SDK's own client code get answers computed from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private static String json(Object request) throws Exception {
        return new JSONObject(new Gson().toJson(request)).toString();
    }

    @Test
    public void tokenOfficesAndMarkComeFromTheData() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            System.setProperty("server.url", server.url());
            DeviceInfoHelper.Companion.initialize();
            APIServices api = NetworkingHelper.INSTANCE.getInstance(RuntimeEnvironment.getApplication());

            GetTokenResponse token = api.getUserToken(json(new GetTokenRequest(
                    new GetTokenRequestX("123", "A", "123", "pf-E1002")))).execute().body();
            assertEquals("NF", token.getResponse().getEmpType());
            SessionState.INSTANCE.setToken(token);

            CustomPOIResponse offices = api.getCustomPOI("19.1268,73.0112", "1000", "1,3,8,9,10,15").execute().body();
            List<String> ids = new ArrayList<>();
            for (PoiX poi : offices.getPoiList().getPoi()) ids.add(poi.getPoiId());
            assertEquals(List.of("P0001", "P0007", "P0009"), ids);

            MarkInMarkOutRequest request = new MarkInMarkOutRequest("1", "Navi Mumbai", "India", "false",
                    CrossPlatformCrypt.crossPlatformEncryption("19.1268"),
                    CrossPlatformCrypt.crossPlatformEncryption("RCP Campus"),
                    CrossPlatformCrypt.crossPlatformEncryption("73.0112"), "Maharashtra", "P0001", "", null);
            String body = new JSONObject().put("AttendanceRequest", new JSONObject(json(request))).toString();
            MarkInMarkOutResponse mark = api.markInMarkOut(body).execute().body();
            assertEquals(GeoDefaults.instance.successCode(), mark.getCode());
            JsonObject recorded = server.marks().get(0);
            assertEquals("E1002", recorded.get("empId").getAsString());
            assertEquals("19.1268", recorded.get("lat").getAsString());
            assertEquals(mark.getTimestamp(), recorded.get("timestamp").getAsLong());
        } finally {
            server.stop();
            System.clearProperty("server.url");
        }
    }
}
