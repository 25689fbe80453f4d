/*
 * Process-wide static values: fixed request settings, plus mutable fields that screens and the
 * download helper write and later read, such as the saved video path.
 */
package galtenix.marathivideo.status.utils;

public class GALTENIX_Constant_values {

    public static String video_category = "Guddy_Cha_Marathi_Video_Status", password = "PASSWORD_PLACEHOLDER", icon_category = "AmzMulApp_Mypic_Categories";
    public static String server_url = "https://videostatus.example/getvideostatus.php";
    public static String fileName, video_path, saved_video_path, token;
    public static int from,position;
}
