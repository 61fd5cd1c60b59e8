/*
 * Maps a file path to a MIME type. It asks Android's MimeTypeMap first and falls back to a fixed
 * table of upper-case extensions filled in the static block.
 */
package tk.lanmerio.picturefight.support;

import android.webkit.MimeTypeMap;

import java.util.HashMap;

public class MimeType {

    /**
     * Keys are upper-case extensions, matching the upper-casing in getMimeTypeByExtension.
     */
    private static HashMap<String, String> sMimeTypeMap = new HashMap<>();

    static {
        add("MP3", "audio/mpeg");
        add("M4A", "audio/mp4");
        add("WAV", "audio/x-wav");
        add("AMR", "audio/amr");
        add("AWB", "audio/amr-wb");
        add("WMA", "audio/x-ms-wma");
        add("OGG", "audio/ogg");
        add("MID", "audio/midi");
        add("XMF", "audio/midi");
        add("RTTTL", "audio/midi");
        add("SMF", "audio/sp-midi");
        add("IMY", "audio/imelody");

        add("MP4", "video/mp4");
        add("M4V", "video/mp4");
        add("3GP", "video/3gpp");
        add("3GPP", "video/3gpp");
        add("3G2", "video/3gpp2");
        add("3GPP2", "video/3gpp2");
        add("WMV", "video/x-ms-wmv");

        add("JPG", "image/jpeg");
        add("JPEG", "image/jpeg");
        add("GIF", "image/gif");
        add("PNG", "image/png");
        add("BMP", "image/x-ms-bmp");
        add("WBMP", "image/vnd.wap.wbmp");

        add("M3U", "audio/x-mpegurl");
        add("PLS", "audio/x-scpls");

        add("XML", "application/xml");
        add("APK", "application/vnd.android.package-archive");
    }

    /**
     * A repeated key replaces the earlier value.
     */
    static void add(String key, String value) {
        sMimeTypeMap.put(key, value);
    }

    /**
     * Takes everything after the last dot, upper-cased: "a/b.gif" gives "GIF" and so image/gif. A
     * dot only in a folder, as in "d.v2/file", gives "V2/FILE", which is absent, so null; no dot
     * at all also gives null.
     */
    private static String getMimeTypeByExtension(String path) {
        int lastDot = path.lastIndexOf(".");
        if (lastDot < 0) {
            return null;
        }
        String extension = path.substring(lastDot + 1).toUpperCase();
        return sMimeTypeMap.get(extension);
    }

    public static String getMimeType(String filePath) {
        String rst = null;
        if (filePath == null) {
            rst = null;
        } else {
            // getFileExtensionFromUrl works on URL syntax. When it finds no extension, or the
            // platform has no match, the local table is tried.
            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            rst = mime.getMimeTypeFromExtension(extension);
            if (rst == null) {
                rst = getMimeTypeByExtension(filePath);
            }
        }
        return rst;
    }
}
