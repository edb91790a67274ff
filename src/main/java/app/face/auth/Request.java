/*
 * Gathers the URL, headers and form parts that MultipartUploadTask reads to build one POST.
 */
package app.face.auth;

import java.util.ArrayList;

public class Request {
    ArrayList<Header> headers;
    ArrayList<FormPart> parts;
    String url;

    /**
     * The lists start empty and the URL starts as an empty string, so the task's loops run with no
     * null checks; the setters store the caller's list itself.
     */
    public Request() {
        this.headers = new ArrayList<>();
        this.parts = new ArrayList<>();
        this.url = "";
    }

    public ArrayList<Header> getHeaders() {
        return this.headers;
    }

    public ArrayList<FormPart> getParts() {
        return this.parts;
    }

    public String getUrl() {
        return this.url;
    }

    public void setHeaders(ArrayList<Header> headers) {
        this.headers = headers;
    }

    public void setParts(ArrayList<FormPart> parts) {
        this.parts = parts;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
