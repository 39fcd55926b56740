// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend: answers /api.rest, the /Mobile H5 pages and /img images on 127.0.0.1.
 */
public class StubServer {

	public static final String USER = "YOUR_USER";
	public static final String SESSION = "YOUR_SESSION_KEY";

	/** Starts on 127.0.0.1:p_Port (0 = a free port) with the seed named by -Dstub.seed (default stubs/server/seed.json). */
	public static StubServer start(int p_Port) throws IOException {
		return start(p_Port, new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
	}

	public static StubServer start(int p_Port, File p_Seed) throws IOException {
		return new StubServer(p_Port, new Store(p_Seed));
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		StubServer m_Server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(m_Server.getBaseUrl());
		Thread.currentThread().join();
	}

	private StubServer(int p_Port, Store p_Store) throws IOException {
		m_Store = p_Store;
		m_Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p_Port), 0);
		m_Executor = Executors.newCachedThreadPool(r -> {
			Thread m_Thread = new Thread(r, "stub-server");
			m_Thread.setDaemon(true);
			return m_Thread;
		});
		m_Server.setExecutor(m_Executor);
		m_Server.createContext("/", this::handle);
		m_Server.start();
		m_BaseUrl = "http://127.0.0.1:" + m_Server.getAddress().getPort();
	}

	/** e.g. http://127.0.0.1:8080 (no trailing slash); the API is getBaseUrl() + "/api.rest". */
	public String getBaseUrl() {
		return m_BaseUrl;
	}

	public int getPort() {
		return m_Server.getAddress().getPort();
	}

	public Store getStore() {
		return m_Store;
	}

	public void stop() {
		m_Server.stop(0);
		m_Executor.shutdownNow();
	}

	private void handle(HttpExchange p_Exchange) throws IOException {
		try {
			String m_Path = p_Exchange.getRequestURI().getPath();
			String m_Method = p_Exchange.getRequestMethod();
			if (m_Path.equals("/api.rest")) {
				if (!m_Method.equals("POST")) {
					send(p_Exchange, 405, "text/plain; charset=utf-8", "只接受POST请求".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String m_Body = new String(readAll(p_Exchange.getRequestBody()), StandardCharsets.UTF_8);
				String m_Json = api(parseForm(m_Body)).replace("\"/img/", "\"" + m_BaseUrl + "/img/")
						.replace("\"/pay/", "\"" + m_BaseUrl + "/pay/");
				send(p_Exchange, 200, "application/json; charset=utf-8", m_Json.getBytes(StandardCharsets.UTF_8));
			} else if (m_Path.startsWith("/pay/notify/") && m_Method.equals("POST")) {
				String m_Body = new String(readAll(p_Exchange.getRequestBody()), StandardCharsets.UTF_8);
				String m_Answer;
				synchronized (m_Store) {
					m_Answer = new PayNotify(m_Store).handle(m_Path.substring("/pay/notify/".length()), parseForm(m_Body));
				}
				send(p_Exchange, 200, "text/plain; charset=utf-8", m_Answer.getBytes(StandardCharsets.UTF_8));
			} else if (m_Path.startsWith("/img/") && m_Method.equals("GET")) {
				byte[] m_Image = m_Store.image(m_Path);
				send(p_Exchange, 200, m_Image == null ? "image/png" : "image/jpeg", m_Image == null ? PNG : m_Image);
			} else if ((m_Path.toLowerCase().startsWith("/mobile/") || m_Path.equals("/index_all.html")) && m_Method.equals("GET")) {
				H5Pages.Page m_Page;
				synchronized (m_Store) {
					m_Page = new H5Pages(m_Store).render(m_Path, p_Exchange.getRequestURI().getRawQuery());
				}
				send(p_Exchange, m_Page.status, "text/html; charset=utf-8", m_Page.html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(p_Exchange, 404, "text/plain; charset=utf-8", "页面不存在".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(p_Exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Checks user and token, runs Interface.Method and wraps the answer as {Code, Message, Result}. */
	String api(Map<String, String> p_Form) {
		Map<String, String> m_Params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		String m_Name = decode(p_Form.remove("method"));
		String m_Token = decode(p_Form.remove("token"));
		String m_User = decode(p_Form.remove("user"));
		p_Form.remove("format");
		p_Form.remove("caller");
		m_Params.putAll(p_Form);
		ObjectNode m_Answer = Store.MAPPER.createObjectNode();
		try {
			if (m_Name == null || m_Name.equals("")) {
				throw new Api.ApiError(Api.CODE_NO_METHOD, "缺少参数：method");
			}
			if (!USER.equals(m_User)) {
				throw new Api.ApiError(Api.CODE_BAD_TOKEN, "用户名不正确");
			}
			if (m_Token == null || !m_Token.equals(token(m_Name, p_Form))) {
				throw new Api.ApiError(Api.CODE_BAD_TOKEN, "签名验证失败");
			}
			Object m_Result;
			String m_Message;
			synchronized (m_Store) {
				Api m_Api = find(m_Name);
				Method m_Call = m_Api.getClass().getMethod(m_Name.substring(m_Name.indexOf('.') + 1), Map.class);
				try {
					m_Result = m_Call.invoke(m_Api, m_Params);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof Api.ApiError) {
						throw (Api.ApiError) e.getCause();
					}
					throw new IllegalStateException(e.getCause());
				}
				m_Message = m_Api.getMessage();
			}
			m_Answer.put("Code", Api.CODE_OK);
			m_Answer.put("Message", m_Message);
			m_Answer.put("Result", m_Result instanceof JsonNode ? (JsonNode) m_Result : Store.MAPPER.valueToTree(m_Result));
		} catch (Api.ApiError e) {
			m_Answer.put("Code", e.getCode());
			m_Answer.put("Message", e.getMessage());
			m_Answer.put("Result", "");
		} catch (ReflectiveOperationException | RuntimeException e) {
			e.printStackTrace();
			m_Answer.put("Code", "005");
			m_Answer.put("Message", "服务器内部错误：" + e);
			m_Answer.put("Result", "");
		}
		return Api.text(m_Answer);
	}

	/** The interface object for "IXxx.Method", or an unknown-method error. */
	private Api find(String p_Name) throws ReflectiveOperationException {
		if (p_Name.matches("I[A-Za-z]+\\.[A-Za-z]+")) {
			String[] m_Parts = p_Name.split("\\.");
			try {
				Class<?> m_Class = Class.forName("server." + m_Parts[0]);
				if (Api.class.isAssignableFrom(m_Class)) {
					Method m_Method = m_Class.getMethod(m_Parts[1], Map.class);
					if (m_Method.getDeclaringClass() == m_Class) {
						return (Api) m_Class.getConstructor(Store.class).newInstance(m_Store);
					}
				}
			} catch (ClassNotFoundException | NoSuchMethodException e) {
				// falls through to the error below
			}
		}
		throw new Api.ApiError(Api.CODE_NO_METHOD, "接口不存在：" + p_Name);
	}

	/** The token as the app's RequestHelper makes it. */
	static String token(String p_Method, Map<String, String> p_Params) {
		List<String> m_List = new ArrayList<String>();
		m_List.add(md5(USER + SESSION + p_Method.toLowerCase()));
		for (Map.Entry<String, String> m_Entry : p_Params.entrySet()) {
			m_List.add(md5(m_Entry.getKey() + m_Entry.getValue()));
		}
		Collections.sort(m_List);
		return md5(String.join("", m_List));
	}

	static String md5(String p_Text) {
		try {
			byte[] m_Digest = MessageDigest.getInstance("MD5").digest(p_Text.getBytes(Charset.forName("gb2312")));
			StringBuilder m_Hex = new StringBuilder();
			for (byte m_Byte : m_Digest) {
				m_Hex.append(String.format("%02x", m_Byte & 0xff));
			}
			return m_Hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> parseForm(String p_Body) {
		Map<String, String> m_Form = new TreeMap<String, String>();
		for (String m_Pair : p_Body.split("&")) {
			if (m_Pair.equals("")) {
				continue;
			}
			int m_Eq = m_Pair.indexOf('=');
			String m_Key = m_Eq < 0 ? m_Pair : m_Pair.substring(0, m_Eq);
			String m_Value = m_Eq < 0 ? "" : m_Pair.substring(m_Eq + 1);
			m_Form.put(decode(m_Key), decode(m_Value));
		}
		return m_Form;
	}

	static String decode(String p_Text) {
		return p_Text == null ? null : URLDecoder.decode(p_Text, StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream p_In) throws IOException {
		ByteArrayOutputStream m_Out = new ByteArrayOutputStream();
		byte[] m_Buffer = new byte[8192];
		int m_Read;
		while ((m_Read = p_In.read(m_Buffer)) > 0) {
			m_Out.write(m_Buffer, 0, m_Read);
		}
		return m_Out.toByteArray();
	}

	private static void send(HttpExchange p_Exchange, int p_Status, String p_Type, byte[] p_Body) throws IOException {
		p_Exchange.getResponseHeaders().set("Content-Type", p_Type);
		p_Exchange.sendResponseHeaders(p_Status, p_Body.length);
		OutputStream m_Out = p_Exchange.getResponseBody();
		m_Out.write(p_Body);
		m_Out.close();
	}

	/** A 16x16 light grey PNG, the one placeholder for every image nobody uploaded. */
	private static final byte[] PNG = png(16, 16, 0xdd, 0xdd, 0xdd);

	private static byte[] png(int p_Width, int p_Height, int p_R, int p_G, int p_B) {
		byte[] m_Raw = new byte[p_Height * (1 + p_Width * 3)];
		for (int y = 0, i = 0; y < p_Height; y++) {
			m_Raw[i++] = 0;
			for (int x = 0; x < p_Width; x++) {
				m_Raw[i++] = (byte) p_R;
				m_Raw[i++] = (byte) p_G;
				m_Raw[i++] = (byte) p_B;
			}
		}
		Deflater m_Deflater = new Deflater();
		m_Deflater.setInput(m_Raw);
		m_Deflater.finish();
		byte[] m_Buffer = new byte[m_Raw.length + 64];
		byte[] m_Data = java.util.Arrays.copyOf(m_Buffer, m_Deflater.deflate(m_Buffer));
		m_Deflater.end();
		ByteArrayOutputStream m_Out = new ByteArrayOutputStream();
		m_Out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		java.nio.ByteBuffer m_Header = java.nio.ByteBuffer.allocate(13).putInt(p_Width).putInt(p_Height)
				.put(new byte[] { 8, 2, 0, 0, 0 });
		chunk(m_Out, "IHDR", m_Header.array());
		chunk(m_Out, "IDAT", m_Data);
		chunk(m_Out, "IEND", new byte[0]);
		return m_Out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream p_Out, String p_Type, byte[] p_Data) {
		byte[] m_Type = p_Type.getBytes(StandardCharsets.US_ASCII);
		p_Out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(p_Data.length).array());
		p_Out.writeBytes(m_Type);
		p_Out.writeBytes(p_Data);
		CRC32 m_Crc = new CRC32();
		m_Crc.update(m_Type);
		m_Crc.update(p_Data);
		p_Out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) m_Crc.getValue()).array());
	}

	private final Store m_Store;
	private final HttpServer m_Server;
	private final ExecutorService m_Executor;
	private final String m_BaseUrl;
}
