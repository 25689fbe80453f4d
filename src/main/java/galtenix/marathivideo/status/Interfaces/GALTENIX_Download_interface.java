/*
 * Callback through which a list item reports a download tap by its position.
 */
package galtenix.marathivideo.status.Interfaces;

public interface GALTENIX_Download_interface {
    public void onDownload(int position);
   
}
