package com.jalvonex.universaltools.scanfile;

import com.jalvonex.universaltools.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The icon of each kind of file, by extension.
 */
public class MimeTypes {

    private static final Map<String, Integer> ICONS = new HashMap<>();

    static {
        put(R.drawable.icon_file_image, "jpg", "jpeg", "png", "gif", "bmp", "webp");
        put(R.drawable.icon_file_music, "mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma");
        put(R.drawable.icon_file_video, "mp4", "3gp", "avi", "mkv", "mov", "rmvb", "flv", "wmv");
        put(R.drawable.icon_file_document, "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
        put(R.drawable.icon_file_zip, "zip", "rar", "7z", "tar", "gz");
        put(R.drawable.icon_file_apk, "apk");
    }

    private static void put(int icon, String... extensions) {
        for (String extension : extensions) ICONS.put(extension, icon);
    }

    /**
     * The icon for an extension given without its dot, or 0 when there is none.
     */
    public static int getIconForExt(String extension) {
        Integer icon = extension == null ? null : ICONS.get(extension.toLowerCase(Locale.ROOT));
        return icon == null ? 0 : icon;
    }
}
