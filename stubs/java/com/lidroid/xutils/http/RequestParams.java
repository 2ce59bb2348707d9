// Stand-in for xUtils 2 RequestParams: form fields, sent url-encoded, or as multipart/form-data when a file is among them.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String boundary = "----FormBoundary" + Long.toHexString(System.nanoTime());
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	/**
	 * Only text and file fields exist here, with no query-string parameters or headers, both of
	 * which xUtils' RequestParams also takes.
	 */
	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	private boolean hasFile() {
		for (Object value : values) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}

	String contentType() {
		return hasFile() ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	void writeTo(OutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (!hasFile()) {
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(text(values.get(i)), "UTF-8"));
			}
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			sb.setLength(0);
			sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (value instanceof File) {
				sb.append("; filename=\"").append(((File) value).getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
				Files.copy(((File) value).toPath(), out);
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			} else {
				sb.append("\r\n\r\n").append(text(value)).append("\r\n");
				out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
