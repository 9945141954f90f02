/*
 * Tests WeiBoHttpPost against a local HTTPS ApiServer started before each test and stopped after
 * it. The server keeps the raw body of the last request in a static field, so each test checks
 * what was sent as well as the reply. main runs in a child JVM inside a temporary directory,
 * because it reads its config files relative to the working directory.
 */
package com.tortatix.mini.chuhan;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weibo.ApiServer;

/** Runs under Robolectric because a reply other than 200 is logged with android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class WeiBoHttpPostTest {
	private HttpsServer server;
	private String url;
	/**
	 * LinkedHashMap keeps the order in which fields are put, which the url-encoded body check
	 * relies on.
	 */
	private final Map<String, String> params = new LinkedHashMap<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress reads back.
		server = ApiServer.start(0);
		url = "https://localhost:" + server.getAddress().getPort() + "/statuses/upload";
		params.put("status", "hi there");
		params.put("n", "1");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void mainUploadsTheConfiguredFormAndPictures() throws Exception {
		Path dir = Files.createTempDirectory("weibo");
		Files.createDirectories(dir.resolve("config"));
		Files.createDirectories(dir.resolve("pics"));
		Files.writeString(dir.resolve("config/actionUrl.properties"), url + "\n");
		Files.writeString(dir.resolve("config/formDataParams.properties"), "status=hello\nsource=test\n");
		// gone.jpg has no file, yet main must still exit 0 and upload the two pictures that exist.
		Files.writeString(dir.resolve("config/imageParams.properties"), "a.jpg=pics\ngone.jpg=pics\nb.jpg=pics\n");
		Files.write(dir.resolve("pics/a.jpg"), new byte[3]);
		Files.write(dir.resolve("pics/b.jpg"), new byte[4]);
		// The trust store properties make the child JVM accept the server's certificate;
		// redirectErrorStream puts errors into the same output the test reads.
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dfile.encoding=UTF-8", "-cp", new File("target/classes").getAbsolutePath(),
				"-Djavax.net.ssl.trustStore=" + new File("stubs/server/localhost.p12").getAbsolutePath(),
				"-Djavax.net.ssl.trustStorePassword=changeit", WeiBoHttpPost.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child can't block on a full pipe while the
		// test waits for it to end.
		String out = new String(java.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, java.waitFor());
		// The server ends lines with \n, but the text WeiBoHttpPost returns carries \r\n after
		// each line.
		assertTrue(out, out.contains("返回结果：{\"status\":\"hello\",\r\n\"pics\":["));
		assertTrue(out, out.contains("{\"name\":\"a.jpg\",\"bytes\":3}") && out.contains("{\"name\":\"b.jpg\",\"bytes\":4}"));
		assertTrue(ApiServer.lastBody.contains("name=\"source\"\r\n\r\ntest\r\n"));
		// Pictures that were uploaded are deleted from disk afterwards.
		assertFalse(Files.exists(dir.resolve("pics/a.jpg")) || Files.exists(dir.resolve("pics/b.jpg")));
	}

	@Test
	public void postWithMultiDataSendsFieldsAndPictures() throws Exception {
		File pic = File.createTempFile("pic", ".jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		params.put("status", "你好");
		// The null entry in the file array is skipped, so only one picture is sent.
		String reply = WeiBoHttpPost.postWithMultiData(url, params, new File[] { pic, null });
		assertEquals("{\"status\":\"你好\",\r\n\"pics\":[{\"name\":\"" + pic.getName() + "\",\"bytes\":5}]}\r\n", reply);
		// Each text field goes in its own part, opened by "--" and the boundary WeiBoHttpPost
		// exposes, with the value after a blank line.
		assertTrue(ApiServer.lastBody.contains("--" + WeiBoHttpPost.boundary + "\r\nContent-Disposition: form-data; name=\"n\"\r\n\r\n1\r\n"));
		// The body closes with the boundary followed by "--" and CRLF.
		assertTrue(ApiServer.lastBody.endsWith("--" + WeiBoHttpPost.boundary + "--\r\n"));
		assertFalse(pic.exists());
	}

	@Test
	public void postSendsOneUrlEncodedBody() {
		params.put("status", "fish & chips = 鱼");
		assertEquals("{\"status\":\"fish & chips = 鱼\",\r\n\"pics\":[]}\r\n", WeiBoHttpPost.post(url, params));
		// Fields are sent in the map's order, joined by &, with values URL-encoded in UTF-8: &
		// becomes %26, = becomes %3D and a space becomes +.
		assertEquals("status=fish+%26+chips+%3D+%E9%B1%BC&n=1", ApiServer.lastBody);
	}

	@Test
	public void anyReplyButOkIsNull() {
		// Without a status field the server answers 400, and both methods return null for any
		// reply other than 200.
		params.remove("status");
		assertNull(WeiBoHttpPost.post(url, params));
		assertNull(WeiBoHttpPost.postWithMultiData(url, params, new File[0]));
	}

	@Test
	public void httpUrlThrowsClassCastException() {
		// Both methods accept only https: an http URL throws ClassCastException.
		String http = url.replace("https:", "http:");
		assertThrows(ClassCastException.class, () -> WeiBoHttpPost.post(http, params));
		assertThrows(ClassCastException.class, () -> WeiBoHttpPost.postWithMultiData(http, params, new File[0]));
	}
}
