package com.bravanor.homeplus.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.secret.DES3D;
import com.bravanor.homeplus.common.secret.MD5;
import com.bravanor.homeplus.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void jacksonGivesNullForBadTextAndIgnoresUnknownFields() {
        assertNull(JacksonUtil.toObject("<html>", BaseResponse.class));
        assertEquals("200", JacksonUtil.toObject("{\"status\":\"200\",\"other\":1}", BaseResponse.class).getStatus());
    }

    @Test
    public void des3dIsDecodedByTheJdkWithTheSameKey() throws Exception {
        String key = "DES3D_KEY_PLACEHOLDER";
        String sent = DES3D.encrypt(MD5.MD5Hashing("123456"), key);
        byte[] keyBytes = new byte[24];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(24, given.length));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
        String plain = new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        assertEquals("e10adc3949ba59abbe56e057f20f883e", plain);
    }

    @Test
    public void functionCodeIsOfferedOnlyWhenTheStoredCommunityListsIt() {
        assertFalse(FunctionCodeUtil.checkFunctionCode(app, "8"));
        SharedUtil.putString(app, Cst.FUNCTION_CODE, "{\"status\":\"200\",\"community\":{\"functionCodes\":\"1, 8\"}}");
        assertTrue(FunctionCodeUtil.checkFunctionCode(app, "8"));
        assertFalse(FunctionCodeUtil.checkFunctionCode(app, "2"));
        SharedUtil.putString(app, Cst.FUNCTION_CODE, "{\"status\":\"500\"}");
        assertFalse(FunctionCodeUtil.checkFunctionCode(app, "1"));
    }

    @Test
    public void userGettersReadTheStoredLoginAnswer() {
        assertFalse(app.isLogin());
        assertEquals("-1", app.getCommunityId());
        SharedUtil.putString(app, "user", "{\"status\":\"200\",\"token\":\"t\",\"communityId\":null,"
                + "\"data\":{\"id\":2,\"nickName\":\"李四\",\"mobile\":\"13800000002\",\"userType\":\"1\"}}");
        SharedUtil.putString(app, "token", "t");
        assertTrue(app.isLogin());
        assertEquals("2", app.getUserId_2());
        assertEquals("李四", app.getNickName());
        assertEquals("13800000002", app.getUserMobile());
        assertEquals("-1", app.getCommunityId());
        App.communityId = "2";
        assertEquals("2", app.getCommunityId());
        App.reset();
        assertEquals("-1", app.getCommunityId());
    }

    @Test
    public void aNullFormValueReachesTheServerAsEmptyText() {
        StubServer server = AppTestSupport.server();
        server.handle("/test/echo", req -> {
            Map<String, Object> answer = StubServer.ok();
            answer.put("token", req.param("token"));
            answer.put("city", req.param("city"));
            return answer;
        });
        Map<String, String> form = new HashMap<>();
        form.put("token", null);
        form.put("city", "西安");
        String[] answer = new String[1];
        HttpRequestQueueManager.getRequestQueueManager().stringRequest(server.getRootUrl() + "/test/echo", form,
                new StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onError(String errorMessage) {
                        answer[0] = "error " + errorMessage;
                    }
                });
        AppTestSupport.waitFor(() -> answer[0] != null);
        Map<?, ?> echoed = JacksonUtil.toObject(answer[0], Map.class);
        assertEquals("200", echoed.get("status"));
        assertEquals("", echoed.get("token"));
        assertEquals("西安", echoed.get("city"));
    }
}
