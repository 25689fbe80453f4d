/*
 * Callback through which a list item reports a video tap by its position.
 */
package galtenix.marathivideo.status.Interfaces;

public interface GALTENIX_VideoInterface {
    public void OnVideoClick(int position);
}
