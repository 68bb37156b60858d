/*
 * Turns each behaviour record into JSON that starts from the LogEntity fields given to init and
 * adds the record's own fields. Each record is POSTed to the domain with "log" appended, on one
 * background thread, so sends happen in call order. Records logged before init are dropped.
 */
package com.zalterix.sdk.log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 行为日志：每条记录合并 LogEntity 的字段，以 JSON POST 到 domain + "log"，在后台线程按顺序发送
 */
public class LogUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static LogUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread runs the sends one after another, in the order log was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String domain;
    /**
     * Empty until init, so a record made from it alone has only its own fields.
     */
    private LogEntity logEntity = new LogEntity();

    public static synchronized LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    public void init(String domain, LogEntity logEntity) {
        this.domain = domain;
        this.logEntity = logEntity;
    }

    /**
     * Builds the entity from the arguments; ouid and sex are left null.
     */
    public void init(String domain, String source, String orgId, String orgName, String userId, String userName,
                     String userAgent, String userCnName, String clientIp) {
        LogEntity entity = new LogEntity();
        entity.setSource(source);
        entity.setOrgid(orgId);
        entity.setOrgname(orgName);
        entity.setUserid(userId);
        entity.setUsername(userName);
        entity.setUseragent(userAgent);
        entity.setUsercnname(userCnName);
        entity.setClientip(clientIp);
        init(domain, entity);
    }

    /**
     * init 之前没有发送地址，记录不发送
     */
    public void log(Map<String, String> fields) {
        if (domain == null) {
            return;
        }
        // By default Gson omits null fields, so unset entity values do not appear in the JSON.
        JsonObject record = new Gson().toJsonTree(logEntity).getAsJsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // A field with the same name as an entity key replaces that key's value.
            record.addProperty(field.getKey(), field.getValue());
        }
        // The domain is joined directly with "log", so "base/" becomes "base/log".
        final Request request = new Request.Builder().url(domain + "log")
                .post(RequestBody.create(JSON, record.toString())).build();
        executor.execute(() -> {
            try (Response response = client.newCall(request).execute()) {
                // Failures are only logged as warnings; the record is not retried.
                if (!response.isSuccessful()) {
                    android.util.Log.w("LogUtils", "log refused: " + response.code());
                }
            } catch (IOException e) {
                android.util.Log.w("LogUtils", "log not sent", e);
            }
        });
    }
}
