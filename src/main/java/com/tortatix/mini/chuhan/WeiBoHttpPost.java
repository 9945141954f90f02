/*
 * Sends HTTPS POST requests and returns the response body. postWithMultiData writes a multipart
 * body: addFormField emits one part per map entry, addImageContent emits one part per file, and a
 * closing boundary follows. post sends the same kind of map URL-encoded instead. Both methods
 * return the body with CRLF after each line when the status is 200, return null for any other
 * status, and wrap IOException in RuntimeException. main loads the URL, fields and file list from
 * three config files and calls postWithMultiData.
 */
package com.tortatix.mini.chuhan;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * 使用URLConnection完成HTTP POST请求
 * 可以提交表单项及多个(单一)文件 
 */
public class WeiBoHttpPost {
	/**
	 * multipart/form-data：指定传输数据为二进制类型，比如图片、mp3、文件
	 */
	static String multipart_form_data = "multipart/form-data";

	/**
	 * application/x-www-form-urlencoded：表单中的header里面默认就是它
	 */
	static String urlencode_form_data = "application/x-www-form-urlencoded";

	/**
	 * 两个减号--
	 */
	static String twoHyphens = "--";

	/**
	 * 边界
	 */
	static String boundary = "------------------------------8933e7b00565";

	/**
	 * 换行符
	 */
	static String lineEnd = "\r\n";

	/**
	 * 把文件、图片添加到html的java代码实现。
	 * 如果表单中有file/image，则要求type应为multipart/form-data格式
	 */
	private static void addImageContent(File[] files, DataOutputStream outStream) {
		// The files array itself must be non-null. Null entries, files that fail to read and empty
		// files are skipped without adding a part.
		for (File file : files) {
			if (file == null)
				continue;
			
			byte[] bs;
			try {
				bs = getBytes(file);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			if (bs == null || bs.length == 0)
				continue;

			StringBuilder sb = new StringBuilder();
			sb.append(twoHyphens + boundary + lineEnd);
			// Every file part uses the field name "pic" and declares image/jpeg, whatever the real
			// file type is.
			sb.append(
					"Content-Disposition: form-data; name=\"pic\"; filename=\"" + 
							file.getName() + "\"" + lineEnd);
			sb.append("Content-Type:image/jpeg" + lineEnd);
			sb.append(lineEnd);

			try {
				outStream.write(sb.toString().getBytes("UTF-8"));

				outStream.write(bs);

				outStream.writeBytes(lineEnd);
			} catch (IOException e) {
				// A write failure aborts the whole request; postWithMultiData's finally block then
				// closes the stream and disconnects.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 得到文件的字节，读取后删除该文件
	 */
	private static byte[] getBytes(File f) throws Exception {
		// Reads the entire file into memory in 1024-byte chunks and then deletes it. A file is
		// therefore gone after it is added to a request, even if the upload later fails.
		FileInputStream in = new FileInputStream(f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		f.delete();
		return out.toByteArray();
	}

	/**
	 * 把表单项添加到html中
	 */
	private static void addFormField(Map<String, String> params, DataOutputStream outStream) {
		// Keys and values are sent as UTF-8.
		StringBuilder sb = new StringBuilder();
		// Each entry becomes a boundary line, a disposition header, a blank line and the value.
		// For example, {uid=7} yields "--" + boundary + CRLF, the header with name="uid", CRLF,
		// then "7" and CRLF.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(twoHyphens + boundary + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
			sb.append(lineEnd);
			sb.append(entry.getValue() + lineEnd);
		}

		try {
			outStream.write(sb.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 使用multipart/form-data格式发送post请求，提交表单项及文件。
	 */
	public static String postWithMultiData(String actionUrl, Map<String,String> params, File[] files){
		HttpURLConnection conn = null;
		DataOutputStream outStream = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(actionUrl);
			/* 建立HTTP如果是使用https，则URLConnection 里面换成HttpsURLConnection */
			conn = (HttpsURLConnection) url.openConnection();

			// Only connecting is bounded, at 12000 ms; no read timeout is set, so getResponseCode
			// can wait on a slow server.
			conn.setConnectTimeout(12000);
			// 设置是否使用输入流，默认是true
			conn.setDoInput(true);
			// 设置是否使用输出流，默认是false，POST请求必须设置true
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设置请求方法
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");

			// The boundary in this header must match the boundary written between body parts, so
			// both use the same static field.
			conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + boundary);

			conn.connect();

			outStream = new DataOutputStream(conn.getOutputStream());   

			addFormField(params, outStream);
			// Form fields go before the files, and the terminating boundary must come last for the
			// server to see the end of the body.
			addImageContent(files, outStream);

			// 结束边界
			outStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			outStream.flush();
			// The body must be complete before getResponseCode, which sends the request and waits
			// for the reply.
			outStream.close();

			int res = conn.getResponseCode();

			if(res == 200){
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line gets CRLF appended, so line endings are normalized and a final
					// CRLF is added even when the body had none.
					sb.append(line + lineEnd);
				}
				return sb.toString();
			}
			else{
				// A non-200 status is only logged, and the method goes on to return null.
				Log.d("urlpost", "请求‘" + actionUrl + "’失败！errcode=" + res + ",errmsg="+conn.getResponseMessage());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			if (conn != null) {
				// Runs on every path, including success and exceptions.
				conn.disconnect();
			}
		}

		return null;
	}
	
	/**
	 * 直接发送表单。
	 */
	public static String post(String actionUrl, Map<String,String> params){
		HttpURLConnection conn = null;
		DataOutputStream outStream = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(actionUrl);
			/* 建立HTTP如果是使用https，则URLConnection 里面换成HttpsURLConnection */
			conn = (HttpsURLConnection) url.openConnection();

			conn.setConnectTimeout(12000);
			// 设置是否使用输入流，默认是true
			conn.setDoInput(true);
			// 设置是否使用输出流，默认是false，POST请求必须设置true
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设置请求方法
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");

			conn.setRequestProperty("Content-Type", urlencode_form_data);

			conn.connect();

			outStream = new DataOutputStream(conn.getOutputStream());   

			// Pairs are URL-encoded as UTF-8 and joined in map iteration order, for example
			// {a=1,b=x&y} gives "a=1&b=x%26y".
			String content = "";
			for(Map.Entry<String,String> entry : params.entrySet()){
				content += URLEncoder.encode(entry.getKey(), "UTF-8")+"="+URLEncoder.encode(entry.getValue(), "UTF-8")+"&";
			}
			
			// 去掉最后的&
			if (content.length() > 0) {
				// Strips the trailing "&"; an empty map leaves the body empty.
				content = content.substring(0, content.length()-1);
			}
			
			// writeBytes keeps only the low byte of each char, which is enough here because
			// URLEncoder output is plain ASCII.
			outStream.writeBytes(content);
			outStream.flush();
			outStream.close();

			int res = conn.getResponseCode();

			if(res == 200){
				// The response is decoded with the platform default charset.
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + lineEnd);
				}
				return sb.toString();
			}
			else{
				Log.d("urlpost", "请求‘" + actionUrl + "’失败！errcode=" + res + ",errmsg="+conn.getResponseMessage());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	/**
	 * The first line of actionUrl.properties is the URL. formDataParams.properties holds the form
	 * fields. In imageParams.properties each key is a file name and each value is its directory.
	 * The response, or null, is printed.
	 */
	public static void main(String[] args) {
		try{	
			Map<String, String> params;

			// 设置请求地址(第一行)
			BufferedReader reader = new BufferedReader(new FileReader("config/actionUrl.properties"));
			String actionUrl = reader.readLine();
			
			// 设置表单项（键值对）
			Properties formParams = new Properties();
			try (FileInputStream in = new FileInputStream(new File("config/formDataParams.properties"))) {
				formParams.load(in);
			}
			params = new HashMap<String, String>();
			for (Map.Entry<Object, Object> ps : formParams.entrySet()) {
				params.put(ps.getKey().toString(), ps.getValue().toString());
			}

			// 设置要上传的文件。键为文件名，值为存放目录
			Properties filesParams = new Properties();
			try (FileInputStream in = new FileInputStream(new File("config/imageParams.properties"))) {
				filesParams.load(in);
			}
			
			File[] files;
			Set<Map.Entry<Object, Object>> p = filesParams.entrySet();
			// The array is sized to the entry count, and its order follows Properties iteration,
			// not the order of lines in the file.
			files = new File[p.size()];
			int i = 0;
			for (Map.Entry<Object, Object> ps : p) {
				files[i++] = new File(ps.getValue().toString(), ps.getKey().toString());
			}

			reader.close();
			
			String response = WeiBoHttpPost.postWithMultiData(actionUrl, params, files);
			System.out.println("返回结果：" + response);
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
}
