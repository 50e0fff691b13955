/*
 * Builds a multipart/form-data body in getBody from two hooks a subclass overrides: getParams for
 * text fields and getByteData for files. The parts are separated by the boundary that
 * getBodyContentType also names. The parsed response is the unmodified NetworkResponse, passed to
 * the listener given at construction.
 */
package com.example.pokettcgjava;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that sends getParams() and getByteData() as multipart/form-data and hands the raw
 * NetworkResponse to its listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed per instance, so the header and every body separator use the same boundary.
     */
    private final String limite = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Archivos que se envían como partes del formulario, por nombre de campo.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means the body carries no file parts.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + limite;
    }

    /**
     * Text fields go first, then files, then the closing boundary. With params {a=1}, no files and
     * boundary B, the body is --B, the disposition line naming a, a blank line, 1, then --B--, all
     * with CRLF line ends.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> campo : params.entrySet()) {
                    escribir(cuerpo, "--" + limite + "\r\nContent-Disposition: form-data; name=\""
                            + campo.getKey() + "\"\r\n\r\n" + campo.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> archivos = getByteData();
            if (archivos != null) {
                for (Map.Entry<String, DataPart> parte : archivos.entrySet()) {
                    DataPart archivo = parte.getValue();
                    escribir(cuerpo, "--" + limite + "\r\nContent-Disposition: form-data; name=\""
                            + parte.getKey() + "\"; filename=\"" + archivo.fileName + "\"\r\nContent-Type: "
                            + archivo.mimeType + "\r\n\r\n");
                    cuerpo.write(archivo.data);
                    escribir(cuerpo, "\r\n");
                }
            }
            escribir(cuerpo, "--" + limite + "--\r\n");
        } catch (IOException e) {
            // An IOException from the in-memory stream is wrapped because getBody may throw only
            // AuthFailureError.
            throw new AuthFailureError("No se pudo armar el formulario", e);
        }
        return cuerpo.toByteArray();
    }

    private static void escribir(ByteArrayOutputStream cuerpo, String texto) throws IOException {
        cuerpo.write(texto.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part. getBody reads the private fields directly, which the enclosing class may do,
     * and writes the data bytes unchanged.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] data;
        private final String mimeType;

        public DataPart(String fileName, byte[] data, String mimeType) {
            this.fileName = fileName;
            this.data = data;
            this.mimeType = mimeType;
        }
    }
}
