package com.prinorio.net;

import com.jiuzhou.discount.R;
import com.prinorio.BaseApplication;
import com.prinorio.beans.ClientInfo;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.HttpUtils;
import com.prinorio.util.JLog;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * POSTs a JSON request to <base URL><action> on a worker thread and hands the parsed reply to the
 * listener: 100 with the reply (whatever its reponseCode), 110 no network, 119 error, 90030000
 * when the server no longer knows the session.
 */
public class NetSource<T extends AbstractNetData> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "net");
            t.setDaemon(true);
            return t;
        }
    });

    private final String action;
    private final Class<T> type;
    private volatile NetSourceListener<T> listener;

    public NetSource(String action, Class<T> type) {
        this.action = action;
        this.type = type;
    }

    public void setListener(NetSourceListener<T> listener) {
        this.listener = listener;
    }

    /** The saved "server_url" when set, else R.string.server_url; ends with '/'. */
    public static String getBaseUrl() {
        String url = DataStoreUtils.readLocalInfo("server_url");
        return url.isEmpty() ? BaseApplication.getContext().getString(R.string.server_url) : url;
    }

    /** A request object from name/value pairs; null values are sent as "". */
    public static JSONObject params(Object... kv) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                json.put((String) kv[i], kv[i + 1] == null ? "" : JsonParser.wrap(kv[i + 1]));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    public void request(JSONObject params) {
        final JSONObject body = params == null ? new JSONObject() : params;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                if (!ClientInfo.netIsConnect()) {
                    send(110, null);
                    return;
                }
                T data;
                try {
                    body.put("userCode", BaseApplication.getUserCode());
                    body.put("sessionId", BaseApplication.getSessionId());
                    String reply = HttpUtils.post(getBaseUrl() + action, body.toString());
                    data = JsonParser.fromJson(new JSONObject(reply), type);
                } catch (Exception e) {
                    JLog.e("NetSource", action + ": " + e);
                    send(119, null);
                    return;
                }
                if (data.reponseCode == 90030000) {
                    send(90030000, data);
                } else {
                    onReply(data);
                    send(100, data);
                }
            }
        });
    }

    /** Called on the worker thread with each reply before the listener gets it. */
    protected void onReply(T data) {
    }

    private void send(int code, T data) {
        NetSourceListener<T> l = listener;
        if (l != null) {
            l.sendMessage(code, data);
        }
    }
}
