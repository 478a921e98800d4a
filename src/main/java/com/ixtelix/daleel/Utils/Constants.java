/*
 * Holds fixed data shared across the app: place-type names, the section list with numeric ids, the
 * ad unit ids read by AdsUtils, a fixed map location, emergency numbers keyed by lowercase
 * two-letter codes, map style names with their index constants, and a set of circle drawables.
 */
package com.ixtelix.daleel.Utils;

import android.location.Location;

import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Models.Section;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    /**
     * 33 names in a fixed order. Any code that indexes this array depends on that order.
     */
    public static final String[] titles = { "قرية", "جبل", "وادي", "مورد ماء", "موضع", "بئر", "هضبة", "مدينة", "منخفض",
            "طريق", "رمال", "سهل", "حي", "مزرعة", "جزيرة", "منزل", "ممر", "رأس", "غابة",
            "سوق", "سبخة", "حصن", "ساحل", "مسجد", "خليج", "سد", "بحر", "مدرسة", "هجرة", "مملحة", "منهل", "قناة", "شعب"
    };

    /**
     * Listed in display order, not id order: ids 0 to 33 appear alongside 202 and 205. For
     * example, the Section with id 202 sits at index 2, so ids cannot be used as array indexes.
     */
    public static final Section[] sectionTitles = new Section[] {
            new Section("المواقع المقترحة", 0),
            new Section("قرى", 1),
            new Section("المواقع المفضلة", 202),
            new Section("جبال", 2),
            new Section("أودية", 3),
            new Section("المواقع المضافة", 205),
            new Section("موارد ماء", 4),
            new Section("مواضع", 5),
            new Section("آبار", 6),
            new Section("هضاب", 7),
            new Section("مدن", 8),
            new Section("منخفضات صحراوية", 9),
            new Section("طرق", 10),
            new Section("رمال", 11),
            new Section("سهول", 12),
            new Section("أحياء", 13),
            new Section("مزارع", 14),
            new Section("جزر", 15),
            new Section("منازل", 16),
            new Section("ممرات بين الرمال", 17),
            new Section("رآس", 18),
            new Section("غابات", 19),
            new Section("أسواق", 20),
            new Section("سبخة", 21),
            new Section("حصن", 22),
            new Section("سواحل", 23),
            new Section("مساجد", 24),
            new Section("خلجان", 25),
            new Section("سدود", 26),
            new Section("بحار", 27),
            new Section("مدارس", 28),
            new Section("هجرة", 29),
            new Section("مملحة", 30),
            new Section("منهل", 31),
            new Section("قنوات", 32),
            new Section("شعب", 33),
    };

    /**
     * Read by AdsUtils, the first for the banner and the second for the interstitial.
     */
    public static final String bannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
    public static final String interstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";

    /**
     * Builds a new Location on every call, so a caller that changes it does not affect other
     * callers.
     */
    public static final Location getKabbahLocation() {
        Location location = new Location("");
        location.setLatitude(21.4225);
        location.setLongitude(39.826167);
        return location;
    }
    /**
     * Filled with double-brace initialization, which makes an anonymous HashMap subclass. The map
     * is public, non-final and mutable, and get returns null for a missing key.
     */
    public static Map<String, Integer> emergencyNumbers = new HashMap<String, Integer>(){{
        put("sa", 911);
        put("jo", 911);
        put("iq", 911);
        put("kw", 112);
        put("ae", 112);
        put("tr", 112);
        put("sy", 112);
        put("bh", 999);
        put("lb", 999);
        put("qa", 999);
        put("sd", 999);
        put("ss", 999);
        put("om", 9999);
        put("eg", 122);
        put("ma", 15);
        put("dz", 14);
        put("ye", 191);
    }};

    /**
     * Positions 0, 1 and 2 line up with NORMAL_MAP_STYLE, SATELLITE_MAP_STYLE and NIGHT_MAP_STYLE,
     * so those constants can index this array.
     */
    public static String[] mapStyles = new String[]{
            "عادي",
            "ساتلايت",
            "الوضع الليلي"
    };

    public static final int NORMAL_MAP_STYLE = 0;
    public static final int SATELLITE_MAP_STYLE = 1;
    public static final int NIGHT_MAP_STYLE = 2;
    /**
     * Three drawable resource ids, so an index into this array must stay within 0 to 2.
     */
    public static final int[] moreCircles = new int[] {
        R.drawable.circle,
        R.drawable.circle2,
        R.drawable.circle3,
    };
}
