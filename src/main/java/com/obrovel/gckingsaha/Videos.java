/*
 * Plain data for one video, filled by Gson from matching JSON field names.
 */
package com.obrovel.gckingsaha;

public class Videos {
    String id;
    String musican_name;
    String video_title;
    String video_id;
    String duration;
    String lyrics;
    String current_date_time;
}
