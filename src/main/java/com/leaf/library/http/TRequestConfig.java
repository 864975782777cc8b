/*
 * Holds the settings for one HTTP request: text encoding, two timeouts and a header map.
 */
package com.leaf.library.http;

import java.util.Map;

/**
 * 一次请求的配置：编码（默认 UTF-8）、连接超时、读取超时、请求头；超时和请求头为 null 时不设置。
 */
public class TRequestConfig {
    /**
     * The encoding defaults to UTF-8.
     */
    private String encode = "UTF-8";
    /**
     * The timeouts are boxed so that null can mean no timeout is set.
     */
    private Integer timeoutConnection;
    private Integer timeoutSocket;
    private Map<String, Object> headers;

    public String getEncode() {
        return encode;
    }

    public Integer getTimeoutConnection() {
        return timeoutConnection;
    }

    public Integer getTimeoutSocket() {
        return timeoutSocket;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }
}
