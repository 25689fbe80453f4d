/*
 * Callback through which a list item reports an icon tap by its position.
 */
package galtenix.marathivideo.status.Interfaces;

public interface GALTENIX_IconInterface {
    public void OnIconClick(int position);
}
