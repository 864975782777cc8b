/*
 * Builds Apache HttpClient requests (GET with a query string, form POST, JSON POST and multipart
 * file POST) from name/value lists, maps, beans and a TRequestConfig, and runs them on one shared
 * static client. getInstance must run before executeRequest or findCookieByName, because only the
 * constructor assigns the static httpClient; the static builders never touch the client. Every
 * builder follows the same steps: take encoding, headers and timeouts from the config, build the
 * body or query, add a "charset" header plus the non-null config headers, then attach per-request
 * timeouts only when one is given. Cookies set by responses stay in the shared client's store
 * across all requests.
 */
package com.leaf.library.http;

import android.util.Log;

import com.leaf.library.db.annotation.Column;
import com.leaf.library.util.BeanTools;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用HttpClient进行Http请求的工具类
 */
public class HttpHelper {
    public static final String TAG = "HttpUtil";

    // 创建HttpClient的实例
    public static AbstractHttpClient httpClient;

    /**
     * Set only by getInstance, so it stays null until the first call.
     */
    public static HttpHelper instance;
    public static TRequestConfig requestConfig;

    private HttpHelper() {

        // The same params object is handed to both the connection manager and the client.
        HttpParams httpParams = new BasicHttpParams();
        SchemeRegistry schReg = new SchemeRegistry();
        // Plain sockets serve http on port 80 and the library's default SSL factory serves https
        // on 443; no other scheme is registered, so other URL schemes cannot be executed.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // A thread-safe connection manager lets the single shared client run requests from several
        // threads at once.
        ClientConnectionManager conManager = new ThreadSafeClientConnManager(httpParams, schReg);
        // Stored in the static field so the static cookie lookup and executeRequest can reach it;
        // it is null until getInstance first runs.
        httpClient = new DefaultHttpClient(conManager, httpParams);
        requestConfig = new TRequestConfig();
    }

    /**
     * Lazy creation under the class lock, so two threads calling this at the same moment share one
     * client.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) instance = new HttpHelper();
        return instance;
    }

    /**
     * Linear search of the shared client's cookie store, returning the first cookie whose name
     * equals the argument exactly (case-sensitive). It returns null for a null name, a missing
     * store or no match, and needs getInstance to have run first.
     */
    public static Cookie findCookieByName(String cookieName) {
        if (cookieName == null) return null;

        CookieStore store = httpClient.getCookieStore();
        if (store == null) return null;

        List<Cookie> cookieList = store.getCookies();
        if (cookieList != null) {
            for (Cookie cook : cookieList) {
                if (cookieName.equals(cook.getName()))
                    return cook;
            }
        }
        return null;
    }

    /**
     * Reads the arguments as alternating name, value pairs: ("a","1","b","2") gives a=1 and b=2.
     * The loop starts at index 1 and steps by 2, so a trailing name with no value is dropped:
     * ("a","1","b") gives only a=1. A null array returns null, and no arguments return an empty
     * list.
     */
    public static List<NameValuePair> createParams(String... paramList) {
        List<NameValuePair> listParams = null;
        if (paramList != null) {
            listParams = new ArrayList<NameValuePair>();
            for (int i = 1; i < paramList.length; i += 2) {
                listParams.add(new BasicNameValuePair(paramList[i - 1], paramList[i]));
            }
            return listParams;
        }
        return listParams;
    }

    /**
     * Copies each map entry into a pair in the map's own iteration order, keeping null values as
     * pairs. A null map returns null.
     */
    public static List<NameValuePair> createParams(Map<String, String> map) {
        List<NameValuePair> listParams = null;
        if (map != null) {
            listParams = new ArrayList<NameValuePair>();
            for (String key : map.keySet()) {
                String value = map.get(key);
                listParams.add(new BasicNameValuePair(key, value));
            }
            return listParams;
        }
        return listParams;
    }

    /**
     * Uses the same alternating name, value pairing as createParams, so an odd trailing name is
     * dropped. A repeated name keeps its last value, because put replaces the earlier mapping. A
     * failed put is printed and skipped, so the remaining pairs are still added.
     */
    public static JSONObject createJsonParams(String... paramList) {
        JSONObject jsonObject = null;
        if (paramList != null) {
            jsonObject = new JSONObject();
            for (int i = 1; i < paramList.length; i += 2) {
                try {
                    jsonObject.put(paramList[i - 1], paramList[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        }
        return jsonObject;
    }

    public static List<NameValuePair> getParamFromBean(Object bean, String namePre) {
        List<NameValuePair> listParams = null;
        if (bean != null) {
            listParams = new ArrayList<NameValuePair>();

            Class<?> cls = bean.getClass();
            List<Field> fields = BeanTools.getAllFieldsList(cls);
            for (Field field : fields) {
                // Needed so private fields can be read; without it field.get throws and the field
                // is skipped.
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(bean);
                    // Null fields are left out of the list, and fields that cannot be read are
                    // logged and skipped.
                    if (value == null) {
                        continue;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    continue;
                }
                String name = field.getName();
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    name = column.name();
                }
                if (namePre != null) {
                    name = new StringBuilder(namePre).append(name).toString();
                }
                // The value is sent as its toString text, so numbers, enums and nested objects
                // appear in whatever form their toString gives.
                listParams.add(new BasicNameValuePair(name, value.toString()));
            }
            return listParams;
        }
        return listParams;
    }

    /**
     * Builds a POST whose body is the JSON text. A null config falls back to a fresh
     * TRequestConfig for the encoding, headers and timeouts. Nothing is sent here; pass the result
     * to executeRequest.
     */
    public static HttpRequestBase createPostRequest(String path,
                                                    JSONObject jsonParams, TRequestConfig config) {
        if (config == null)
            config = new TRequestConfig();
        String encode = config.getEncode();
        Integer reqTimeoutConnect = config.getTimeoutConnection();
        Integer reqTimeoutSocket = config.getTimeoutSocket();
        Map<String, Object> headers = config.getHeaders();
        HttpPost httpRequest = new HttpPost(path);
        if (jsonParams != null) {
            try {
                // The body is built in UTF-8, as the header claims; the config encode is not used.
                StringEntity entity = new StringEntity(jsonParams.toString(), "application/json", "UTF-8");
                if (entity != null) {
                    entity.setContentEncoding("UTF-8");
                    entity.setContentType("application/json");
                    httpRequest.setEntity(entity);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The config's encoding travels in a custom "charset" request header, not in the
        // Content-Type.
        httpRequest.addHeader("charset", encode);
        if (headers != null) {
            Set<Entry<String, Object>> entrySet = headers.entrySet();
            for (Entry<String, Object> entry : entrySet) {
                Object value = entry.getValue();
                // Null-valued headers are skipped and the rest are sent as text. addHeader appends
                // rather than replaces, so a config header named "charset" is sent alongside the
                // one above.
                if (value != null) {
                    String name = entry.getKey();
                    String val = value.toString();
                    httpRequest.addHeader(name, val);
                }
            }
        }
        // Per-request params are attached only when at least one timeout is set; otherwise the
        // request falls back to the client's params. The new params object holds only the timeouts
        // that were given.
        if ((reqTimeoutConnect != null) || (reqTimeoutSocket != null)) {
            HttpParams httpParameters = new BasicHttpParams();
            if (reqTimeoutConnect != null)
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        reqTimeoutConnect);
            if (reqTimeoutSocket != null)
                HttpConnectionParams.setSoTimeout(httpParameters,
                        reqTimeoutSocket);
            httpRequest.setParams(httpParameters);
        }
        return httpRequest;
    }

    /**
     * Form-encodes the pairs into an application/x-www-form-urlencoded body in the config's
     * encoding: [a=1, b="x y"] becomes a=1&b=x+y. A null list leaves the POST without a body.
     */
    public static HttpRequestBase createPostRequest(String path, List<NameValuePair> params, TRequestConfig config) {
        if (config == null)
            config = new TRequestConfig();
        String encode = config.getEncode();
        Integer reqTimeoutConnect = config.getTimeoutConnection();
        Integer reqTimeoutSocket = config.getTimeoutSocket();
        Map<String, Object> headers = config.getHeaders();
        HttpPost httpRequest = new HttpPost(path);
        if (params != null) {
            UrlEncodedFormEntity urlEntity = null;
            try {
                // For an unsupported encoding name the exception is logged and urlEntity stays
                // null, so setEntity leaves the POST with no body.
                urlEntity = new UrlEncodedFormEntity(params, encode);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            httpRequest.setEntity(urlEntity);
        }
        httpRequest.addHeader("charset", encode);
        if (headers != null) {
            Set<Entry<String, Object>> entrySet = headers.entrySet();
            for (Entry<String, Object> entry : entrySet) {
                Object value = entry.getValue();
                if (value != null) {
                    String name = entry.getKey();
                    String val = value.toString();
                    httpRequest.addHeader(name, val);
                }
            }
        }
        if ((reqTimeoutConnect != null) || (reqTimeoutSocket != null)) {
            HttpParams httpParameters = new BasicHttpParams();
            if (reqTimeoutConnect != null)
                HttpConnectionParams.setConnectionTimeout(httpParameters, reqTimeoutConnect);
            if (reqTimeoutSocket != null)
                HttpConnectionParams.setSoTimeout(httpParameters, reqTimeoutSocket);
            httpRequest.setParams(httpParameters);
        }
        return httpRequest;
    }

    /**
     * Builds a STRICT multipart POST, passing a null boundary so the library generates one. Text
     * parts from params are added first, then file parts from fileMap, each in iteration order.
     * The entity is set even when both inputs are null or empty, giving an empty multipart body.
     */
    public static HttpRequestBase createPostFileRequest(String path, List<NameValuePair> params, Map<String, File> fileMap, TRequestConfig config) {
        if (config == null) config = new TRequestConfig();
        String encode = config.getEncode();
        Integer reqTimeoutConnect = config.getTimeoutConnection();
        Integer reqTimeoutSocket = config.getTimeoutSocket();
        Map<String, Object> headers = config.getHeaders();

        HttpPost httpRequest = new HttpPost(path);
        // Charset.forName throws an unchecked exception for an unknown or null encoding name, and
        // this call sits outside any try, so such a config makes the method throw.
        MultipartEntity mutilEntity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName(encode));
        if (params != null) {
            for (NameValuePair nvp : params) {
                // Pairs with a null name or value are skipped rather than sent as empty parts.
                if (nvp.getValue() == null || nvp.getName() == null) continue;
                StringBody stringBody = null;
                try {
                    stringBody = new StringBody(nvp.getValue(), Charset.forName(encode));
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                if (stringBody != null) mutilEntity.addPart(nvp.getName(), stringBody);
            }
        }
        if (fileMap != null) {
            Set<Entry<String, File>> entrySet = fileMap.entrySet();
            for (Entry<String, File> entry : entrySet) {
                // Entries with a null field name or a null File are skipped.
                if (entry.getKey() == null || entry.getValue() == null) continue;
                // FileBody reads the file when the request body is written, not here, so the file
                // must still exist when the request is executed.
                FileBody fileBody = new FileBody(entry.getValue());
                mutilEntity.addPart(entry.getKey(), fileBody);
            }
        }
        httpRequest.setEntity(mutilEntity);
        httpRequest.addHeader("charset", encode);
        if (headers != null) {
            Set<Entry<String, Object>> entrySet = headers.entrySet();
            for (Entry<String, Object> entry : entrySet) {
                Object value = entry.getValue();
                if (value != null) {
                    String name = entry.getKey();
                    String val = value.toString();
                    httpRequest.addHeader(name, val);
                }
            }
        }
        if ((reqTimeoutConnect != null) || (reqTimeoutSocket != null)) {
            HttpParams httpParameters = new BasicHttpParams();
            if (reqTimeoutConnect != null)
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        reqTimeoutConnect);
            if (reqTimeoutSocket != null)
                HttpConnectionParams.setSoTimeout(httpParameters,
                        reqTimeoutSocket);
            httpRequest.setParams(httpParameters);
        }
        return httpRequest;
    }

    public static HttpRequestBase createGetRequest(String path,
                                                   List<NameValuePair> paramList, TRequestConfig config) {

        if (config == null)
            config = new TRequestConfig();
        String encode = config.getEncode();
        Integer reqTimeoutConnect = config.getTimeoutConnection();
        Integer reqTimeoutSocket = config.getTimeoutSocket();
        Map<String, Object> headers = config.getHeaders();

        if (paramList != null) {
            String param = URLEncodedUtils.format(paramList, encode);
            path = new StringBuilder(String.valueOf(path)).append("?").append(param).toString();
        }
        // Get请求
        HttpGet httpRequest = new HttpGet(path);
        httpRequest.addHeader("charset", encode);
        if (headers != null) {
            Set<Entry<String, Object>> entrySet = headers.entrySet();
            for (Entry<String, Object> entry : entrySet) {
                Object value = entry.getValue();
                if (value != null) {
                    String name = entry.getKey();
                    String val = value.toString();
                    httpRequest.addHeader(name, val);
                }
            }
        }
        if ((reqTimeoutConnect != null) || (reqTimeoutSocket != null)) {
            HttpParams httpParameters = new BasicHttpParams();
            if (reqTimeoutConnect != null)
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        reqTimeoutConnect);
            if (reqTimeoutSocket != null)
                HttpConnectionParams.setSoTimeout(httpParameters,
                        reqTimeoutSocket);
            httpRequest.setParams(httpParameters);
        }
        return httpRequest;
    }

    /**
     * On an instance this is always set, because the only constructor assigns it.
     */
    public AbstractHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Runs the request on the shared client and returns the whole response body as a string;
     * transport failures surface as the declared IOException. The response's last "charset" header
     * is only a fallback: EntityUtils first uses the charset named in the entity's Content-Type,
     * then this value, then ISO-8859-1.
     */
    public String executeRequest(HttpRequestBase httpRequest)
            throws ClientProtocolException, IOException {
        HttpResponse httpResponse = this.getHttpClient().execute(httpRequest);
        String encode = null;
        Header header = httpResponse.getLastHeader("charset");
        if (header != null)
            encode = header.getValue();
        return EntityUtils.toString(httpResponse.getEntity(), encode);
    }

}
