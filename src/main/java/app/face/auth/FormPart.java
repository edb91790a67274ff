package app.face.auth;

/**
 * For a file part, path is the file sent and value is the file name given. For other parts, path,
 * not value, is sent as the field value.
 */
public class FormPart {
    String name;
    String path;
    String value;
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

    /**
     * The result is unboxed by callers, so calling setFile(null) makes them throw.
     */
    public Boolean isFile() {
        return isFile;
    }

    public void setValue(String str) {
        this.value = str;
    }

    public void setFile(Boolean b) {
        isFile = b;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPath(String str) {
        this.path = str;
    }
}
