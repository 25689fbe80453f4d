/*
 * Holds one listed video as plain strings: a name, which the tests fill with the video's full
 * address, a size and a thumbnail address.
 */
package galtenix.marathivideo.status.Model;

public class GALTENIX_VideoModelClass {

    String name, size, thumb_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
