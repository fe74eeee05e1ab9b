/*
 * Classifies media files by extension as Audio or Video through one static lookup map. The map is
 * filled once, when the class initialises, by the instance initializer block of an anonymous
 * HashMap subclass that runs the put calls in order. Each key appears once across both groups, so
 * no later put replaces an earlier one and the order of entries carries no meaning.
 */
package com.dorlefen.playerremote.util;

import java.util.HashMap;
import java.util.Map;

public class MediaTypes {
    /**
     * Only these two values exist; a null lookup result is the third outcome callers must handle.
     */
    public enum MediaType {
        Audio,
        Video
    }

    /**
     * Lookups are case-sensitive, so "MP3" is absent. Keys are bare extensions without the dot.
     * Unlisted extensions return null. Subtitle and playlist extensions such as srt, idx, smi, asx
     * and xspf are also listed and get the type shown.
     */
    public static final Map<String, MediaType> typesByExtension = new HashMap<String, MediaType>() {
        {
            // Audio
            put("aac", MediaType.Audio);
            // HashMap keeps no insertion order, so iterating the map mixes Audio and Video entries
            // rather than following the grouping here.
            put("ac3", MediaType.Audio);
            put("aif", MediaType.Audio);
            put("aifc", MediaType.Audio);
            put("aiff", MediaType.Audio);
            put("alac", MediaType.Audio);
            put("amr", MediaType.Audio);
            put("aob", MediaType.Audio);
            put("ape", MediaType.Audio);
            put("apl", MediaType.Audio);
            put("au", MediaType.Audio);
            put("caf", MediaType.Audio);
            put("cda", MediaType.Audio);
            put("dsm", MediaType.Audio);
            put("dss", MediaType.Audio);
            put("dts", MediaType.Audio);
            put("fla", MediaType.Audio);
            put("flac", MediaType.Audio);
            // Keys are compared whole through String equals, so short keys such as "it", "au" and
            // "ra" match only that exact text; "itx" or "aux" finds nothing.
            put("it", MediaType.Audio);
            put("koz", MediaType.Audio);
            put("m1a", MediaType.Audio);
            put("m2a", MediaType.Audio);
            put("m4a", MediaType.Audio);
            put("m4b", MediaType.Audio);
            put("m4p", MediaType.Audio);
            put("m4r", MediaType.Audio);
            put("mid", MediaType.Audio);
            put("midi", MediaType.Audio);
            put("mka", MediaType.Audio);
            put("mp2", MediaType.Audio);
            // Example: a file named "Track.Mp3" classifies as Audio only if its extension is
            // lower-cased to "mp3" before the lookup.
            put("mp3", MediaType.Audio);
            put("mpc", MediaType.Audio);
            put("mpga", MediaType.Audio);
            put("mtm", MediaType.Audio);
            put("ofr", MediaType.Audio);
            put("ofs", MediaType.Audio);
            put("oga", MediaType.Audio);
            put("ogg", MediaType.Audio);
            put("oma", MediaType.Audio);
            put("ra", MediaType.Audio);
            put("ram", MediaType.Audio);
            put("rmi", MediaType.Audio);
            put("rmj", MediaType.Audio);
            put("rmm", MediaType.Audio);
            put("rmx", MediaType.Audio);
            put("s3m", MediaType.Audio);
            put("snd", MediaType.Audio);
            put("spx", MediaType.Audio);
            put("tak", MediaType.Audio);
            put("tta", MediaType.Audio);
            put("wav", MediaType.Audio);
            put("wax", MediaType.Audio);
            put("wma", MediaType.Audio);
            put("wv", MediaType.Audio);
            put("xm", MediaType.Audio);
            // Last Audio entry; from the next put onward, entries map to Video.
            put("xspf", MediaType.Audio);

            // Video
            put("3g2", MediaType.Video);
            // Keys may start with digits, as here, or end with them, as in "mpeg4" and "vp6", so
            // an extension is looked up as it stands.
            put("3gp", MediaType.Video);
            put("3gp2", MediaType.Video);
            put("3gpp", MediaType.Video);
            put("amv", MediaType.Video);
            put("asf", MediaType.Video);
            put("asx", MediaType.Video);
            put("avi", MediaType.Video);
            put("bik", MediaType.Video);
            put("bup", MediaType.Video);
            put("divx", MediaType.Video);
            put("dv", MediaType.Video);
            // The only key with a hyphen: a ".dvr-ms" file matches only if the full text after the
            // dot, hyphen included, is used as the lookup key.
            put("dvr-ms", MediaType.Video);
            put("evo", MediaType.Video);
            put("f4v", MediaType.Video);
            put("flc", MediaType.Video);
            put("fli", MediaType.Video);
            put("flic", MediaType.Video);
            put("flv", MediaType.Video);
            put("h264", MediaType.Video);
            put("hdmov", MediaType.Video);
            put("idx", MediaType.Video);
            put("ifo", MediaType.Video);
            put("ivf", MediaType.Video);
            put("m1v", MediaType.Video);
            put("m2p", MediaType.Video);
            put("m2t", MediaType.Video);
            put("m2ts", MediaType.Video);
            put("m2v", MediaType.Video);
            put("m4e", MediaType.Video);
            put("m4v", MediaType.Video);
            put("mkv", MediaType.Video);
            put("mod", MediaType.Video);
            put("mov", MediaType.Video);
            put("mp2v", MediaType.Video);
            // Example: "clip.mp4" looked up as "mp4" returns Video, and "mp4v" is a separate key
            // that also returns Video.
            put("mp4", MediaType.Video);
            put("mp4v", MediaType.Video);
            put("mpa", MediaType.Video);
            put("mpe", MediaType.Video);
            put("mpeg", MediaType.Video);
            put("mpeg4", MediaType.Video);
            put("mpg", MediaType.Video);
            put("mpm", MediaType.Video);
            put("mpv", MediaType.Video);
            put("mpv2", MediaType.Video);
            put("mpv4", MediaType.Video);
            put("mts", MediaType.Video);
            put("mxf", MediaType.Video);
            put("nsv", MediaType.Video);
            put("ogm", MediaType.Video);
            put("ogv", MediaType.Video);
            put("pva", MediaType.Video);
            put("qt", MediaType.Video);
            put("rec", MediaType.Video);
            // "rm" maps to Video while "ra" and "ram" map to Audio; sharing a prefix does not make
            // keys share a type, since each type comes only from its own entry.
            put("rm", MediaType.Video);
            put("rms", MediaType.Video);
            put("rmvb", MediaType.Video);
            put("roq", MediaType.Video);
            put("rp", MediaType.Video);
            put("rpm", MediaType.Video);
            put("rt", MediaType.Video);
            put("rv", MediaType.Video);
            put("smi", MediaType.Video);
            put("smil", MediaType.Video);
            put("smk", MediaType.Video);
            put("srt", MediaType.Video);
            put("swf", MediaType.Video);
            put("swt", MediaType.Video);
            put("tp", MediaType.Video);
            put("tps", MediaType.Video);
            put("trp", MediaType.Video);
            put("ts", MediaType.Video);
            put("vob", MediaType.Video);
            put("vp6", MediaType.Video);
            put("vro", MediaType.Video);
            put("webm", MediaType.Video);
            put("wm", MediaType.Video);
            put("wmv", MediaType.Video);
            put("wtv", MediaType.Video);
            // Last entry; the map ends with 56 Audio and 80 Video keys.
            put("xvid", MediaType.Video);
        }
    };
}
