/*
 * Describes one field of a multipart form. When isFile is true, MultipartUploadTask uploads the
 * file at path under name, with value as its file name; otherwise it sends path as the text value.
 */
package app.face.auth;

public class FormPart {
    String name;
    String path;
    String value;
    /**
     * This is a Boolean wrapper, so setting it to null makes unboxing in MultipartUploadTask
     * throw.
     */
    Boolean isFile = false;

    public String getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public Boolean isFile() {
        return isFile;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setFile(Boolean isFile) {
        this.isFile = isFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
