/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): the link to the IM cloud, which here is
 * the backend stand-in (its /im/... endpoints, at the base URL of system property chain.server, as the app finds
 * its server). Calls run off the main thread; callbacks come back on it. */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ImCloud {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_KICKED_OFFLINE = 6208;
    static final int ERR_USER_SIG_EXPIRED = 70001;

    static String userID = "";
    static String session = "";
    static final List<V2TIMSDKListener> listeners = new ArrayList<>();

    private static final ExecutorService pool = Executors.newSingleThreadExecutor();

    interface Parse<T> {
        T parse(Object data) throws Exception;
    }

    static String base() {
        return System.getProperty("chain.server", "https://api.chain.example");
    }

    /** POSTs a form to base()+path with the session, then gives the answer's data, parsed off the main thread. */
    static <T> void call(String path, String[] form, Parse<T> parse, V2TIMValueCallback<T> cb) {
        if (userID.isEmpty() && !path.equals("/im/login")) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onError(ERR_NOT_LOGGED_IN, "未登录IM"));
            return;
        }
        String sessionNow = session;
        pool.execute(() -> {
            int code;
            String msg;
            T value = null;
            try {
                StringBuilder body = new StringBuilder("userID=" + enc(userID) + "&session=" + enc(sessionNow));
                for (int i = 0; i + 1 < form.length; i += 2) body.append('&').append(form[i]).append('=').append(enc(form[i + 1]));
                HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                JSONObject answer = new JSONObject(read(c.getInputStream()));
                code = answer.optInt("code");
                msg = answer.optString("msg", "");
                if (code == 200) {
                    value = parse.parse(answer.opt("data"));
                    code = 0;
                }
            } catch (Exception e) {
                code = -1;
                msg = "网络错误: " + e;
            }
            final int fCode = code;
            final String fMsg = msg;
            final T fValue = value;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (fCode == 0) {
                    cb.onSuccess(fValue);
                    return;
                }
                // Listeners hear of a kick or an expired signature only through a failed call's
                // answer, and only while the session is still the one the call was sent with; the
                // SDK itself learns of these from its connection to the IM cloud, without a call.
                if ((fCode == ERR_KICKED_OFFLINE || fCode == ERR_USER_SIG_EXPIRED) && sessionNow.equals(session) && !session.isEmpty()) {
                    userID = "";
                    session = "";
                    for (V2TIMSDKListener l : new ArrayList<>(listeners)) {
                        if (fCode == ERR_KICKED_OFFLINE) l.onKickedOffline();
                        else l.onUserSigExpired();
                    }
                }
                cb.onError(fCode, fMsg);
            });
        });
    }

    /** A call whose answer carries no value. */
    static void call(String path, String[] form, V2TIMCallback cb) {
        call(path, form, data -> null, new V2TIMValueCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }
        });
    }

    static String join(List<String> list) {
        return list == null ? "" : String.join(",", list);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
