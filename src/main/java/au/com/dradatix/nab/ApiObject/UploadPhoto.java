/*
 * Carries two strings for a photo upload, url and upload, through plain getters and setters with
 * no checks on either value.
 */
package au.com.dradatix.nab.ApiObject;

public class UploadPhoto {
    private String url;
    private String upload;

    public UploadPhoto() {
    }
    public String getUpload() {
        return upload;
    }

    public String getUrl() {
        return url;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public void setUrl(String url) {
        this.url = url;

    }
}
