// Part of the stand-in for the hospital's API server (see StandInServer): the fields of one POST,
// from a form-encoded body or a multipart/form-data one with files.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class Request {
    private final Map<String, String> fields = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    /** The host the app addressed, for the full addresses of images. */
    String host;

    static Request parse(String contentType, byte[] body) {
        Request request = new Request();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            request.parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                // A bare key, as xUtils writes a null value, reads as an empty value.
                request.fields.put(StandInServer.decode(eq < 0 ? pair : pair.substring(0, eq)),
                        eq < 0 ? "" : StandInServer.decode(pair.substring(eq + 1)));
            }
        }
        return request;
    }

    private void parseMultipart(String boundary, byte[] body) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, content);
                fileNames.put(name, fileName);
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The field's value; null when it was not sent, "" when it was sent bare or empty. */
    String param(String name) {
        return fields.get(name);
    }

    /** True when the field carries a value, so that it narrows a search. */
    boolean has(String name) {
        String value = fields.get(name);
        return value != null && !value.isEmpty();
    }

    int intParam(String name, int defaultValue) {
        return has(name) ? Integer.parseInt(param(name).trim()) : defaultValue;
    }
}
