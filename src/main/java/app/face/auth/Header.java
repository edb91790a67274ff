/*
 * Holds one HTTP header name and value pair, which MultipartUploadTask adds to its request.
 */
package app.face.auth;

public class Header {
    String name;
    String value;

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
