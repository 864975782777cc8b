/*
 * Starts a local HTTP server for each test that echoes each request as lines of method, raw query,
 * Content-Type header, charset header and body, followed by a fixed marker. The test builds form,
 * JSON, GET and multipart requests with HttpHelper, sends them through executeRequest, and checks
 * the echoed lines. startServer must run first so that url holds the server's port, and stopServer
 * releases the server afterwards.
 */
package com.example.shunda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.leaf.library.http.HttpHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.http.client.methods.HttpRequestBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * HttpHelper builds form, JSON, GET and multipart requests and executeRequest reads
 * the answer. The local server echoes method, query, content type and body, one per line.
 */
public class HttpHelperTest {
	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so url can only be built after start, from
		// getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			in.transferTo(body);
			// Missing parts print as the text null through string concatenation; for example, a
			// POST has no query, so its second line reads null.
			String echo = ex.getRequestMethod() + "\n" + ex.getRequestURI().getRawQuery() + "\n"
					+ ex.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ ex.getRequestHeaders().getFirst("charset") + "\n"
					+ body.toString("UTF-8") + "\n收到";
			byte[] out = echo.getBytes(StandardCharsets.UTF_8);
			// executeRequest decodes the body with the answer's "charset" header
			ex.getResponseHeaders().add("charset", "UTF-8");
			// The length is the byte count of the UTF-8 text, not its character count, because
			// each Chinese character takes several bytes.
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/api/member.do";
	}

	@After
	public void stopServer() {
		// A zero delay closes the server at once, so the next test gets a fresh server on a new
		// port.
		server.stop(0);
	}

	private String run(HttpRequestBase request) throws Exception {
		String answer = HttpHelper.getInstance().executeRequest(request);
		// The trailing marker is only intact if the whole body was read and decoded as UTF-8; the
		// answer itself is the failure message, so a mismatch shows what came back.
		assertTrue(answer, answer.endsWith("\n收到"));
		return answer;
	}

	@Test
	public void formJsonGetAndMultipartRequestsReachTheServer() throws Exception {
		// The trailing odd key has no value and never reaches the body, which holds just the two
		// pairs, with the name percent-encoded as UTF-8 bytes.
		String form = run(HttpHelper.createPostRequest(url, HttpHelper.createParams("username", "张三", "age", "20", "odd"), null));
		assertTrue(form, form.startsWith("POST\nnull\napplication/x-www-form-urlencoded; charset=UTF-8\nUTF-8\n"
				+ "username=%E5%BC%A0%E4%B8%89&age=20\n"));

		String json = run(HttpHelper.createPostRequest(url, HttpHelper.createJsonParams("mobile", "13800000000"), null));
		// JSON goes out as application/json with no charset parameter, while the separate charset
		// header still reads UTF-8.
		assertTrue(json, json.startsWith("POST\nnull\napplication/json\nUTF-8\n{\"mobile\":\"13800000000\"}\n"));
		String chinese = run(HttpHelper.createPostRequest(url, HttpHelper.createJsonParams("username", "张三"), null));
		// Chinese text inside JSON arrives unescaped, as raw UTF-8.
		assertTrue(chinese, chinese.contains("\n{\"username\":\"张三\"}\n"));

		String get = run(HttpHelper.createGetRequest(url, HttpHelper.createParams("method", "bloglist", "name", "李 雷"), null));
		// GET parameters go into the query with the space encoded as +, no Content-Type is sent,
		// and the empty body leaves a blank line.
		assertTrue(get, get.startsWith("GET\nmethod=bloglist&name=%E6%9D%8E+%E9%9B%B7\nnull\nUTF-8\n\n"));

		File pic = File.createTempFile("shunda", ".txt");
		pic.deleteOnExit();
		Files.write(pic.toPath(), "图片内容".getBytes(StandardCharsets.UTF_8));
		// Text fields become text/plain UTF-8 parts with 8bit transfer encoding, and the file part
		// carries the file's own name as filename and its bytes as content.
		String multi = run(HttpHelper.createPostFileRequest(url, HttpHelper.createParams("memberid", "7"),
				Collections.singletonMap("file", pic), null));
		assertTrue(multi, multi.startsWith("POST\nnull\nmultipart/form-data; boundary="));
		assertTrue(multi, multi.contains("name=\"memberid\"\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n7\r\n"));
		assertTrue(multi, multi.contains("name=\"file\"; filename=\"" + pic.getName() + "\""));
		assertTrue(multi, multi.contains("\r\n\r\n图片内容\r\n"));
	}
}
