/*
 * Looks up how a venue map is split into tiles and where its files live, by map number. Six
 * parallel arrays are read from AppSetting when each instance is built. setParams then fills the
 * five public fields, which hold the zero/empty defaults until it is called. Each lookup builds a
 * HashMap from the map-number array and one value array. It falls back to 0 or "" when the two
 * lengths differ or the number is not listed, and looks up map 0 as map 1.
 */
package jp.qualevel.procguide.model;

import java.util.HashMap;

import jp.qualevel.procguide.util.AppSetting;

/**
 * セッションマップデータ
 */
public class SessionBoothMapParam {
    public static final int HEIGHT_PART_COUNT = 0;
    public static final int WIDTH_PART_COUNT = 0;
    public static final int MAP_PART_HEIGHT = 0;
    public static final int MAP_PART_WIDTH = 0;
    public static final String MAP_DIR = "";

    /**
     * Stores the caller's number unchanged; the 0-to-1 substitution happens only inside the
     * lookups.
     */
    private int _mapNo; // 地図番号

    /**
     * 会場情報Map<地図番号、ディレクトリ>
     */
    private int[] mapNumberParams = AppSetting.mapNumber();

    /**
     * 会場情報Map<地図番号、ディレクトリ>
     */
    private String[] mapDirParams = AppSetting.mapDir();

    /**
     * PDF地図の幅<分割数>
     */
    private int[] mapPartWidthParams = AppSetting.mapPartWidth();

    /**
     * PDF地図の高さ<分割数>
     */
    private int[] mapPartHeightParams = AppSetting.mapPartHeight();

    /**
     * 幅分割数
     */
    private int[] widthPartsCountParams = AppSetting.widthPartsCount();

    /**
     * 高さ分割数
     */
    private int[] heightPartsCountParams = AppSetting.heightPartsCount();

    public String mapDir = MAP_DIR; // ディレクトリ名
    public int mapPartWidth = MAP_PART_WIDTH;
    public int mapPartHeight = MAP_PART_HEIGHT;
    public int widthPartCount = WIDTH_PART_COUNT;
    public int heightPartCount = HEIGHT_PART_COUNT;

    /**
     * セッション用会場マップデータのセット
     */
    public void setParams(int mapNo) {
        // Each of the five lookups runs independently, so a length mismatch in one array zeroes
        // only that field. For example, with mapNumber {1,2} and mapDir {"a","b"}, setParams(0)
        // stores 0 but sets mapDir to "a".
        _mapNo = mapNo;
        mapDir = getMapDir(_mapNo);
        mapPartWidth = getMapPartWidth(_mapNo);
        mapPartHeight = getMapPartHeight(_mapNo);
        widthPartCount = getWidthPartsCount(_mapNo);
        heightPartCount = getHeightPartsCount(_mapNo);
    }

    /**
     * 地図番号から地図ファイルのディレクトリを求める
     */
    private String getMapDir(int mapNo) {
        String mapdDir = "";
        // 地図番号から地図ディレクトリを求める
        if (!(mapNumberParams.length == mapDirParams.length)) {
            return mapdDir;
        }
        // 会場が設定されていない場合はグループ表示の場合は「１」を設定
        if (mapNo == 0) mapNo = 1;
        // If a map number appears twice, put keeps the later index's value.
        HashMap<Integer, String> mapDirHash = new HashMap<>();
        for (int i = 0; i < mapNumberParams.length; i++) {
            mapDirHash.put(mapNumberParams[i], mapDirParams[i]);
        }

        // An unlisted number leaves the "" default rather than failing.
        if (mapDirHash.containsKey(mapNo)) {
            mapdDir = mapDirHash.get(mapNo);
        }
        return mapdDir;
    }

    /**
     * 地図番号からPDF地図の横幅を求める<分割数>
     */
    private int getMapPartWidth(int mapNo) {
        int mapPartWidth = 0;
        // 地図番号からPDF地図の横幅<分割数>を求める
        if (!(mapNumberParams.length == mapPartWidthParams.length)) {
            return mapPartWidth;
        }
        // 会場が設定されていない場合(グループ表示の場合）は1を設定
        if (mapNo == 0) mapNo = 1;
        HashMap<Integer, Integer> mapPartWidthHash = new HashMap<>();
        for (int i = 0; i < mapNumberParams.length; i++) {
            mapPartWidthHash.put(mapNumberParams[i], mapPartWidthParams[i]);
        }
        if (mapPartWidthHash.containsKey(mapNo)) {
            mapPartWidth = mapPartWidthHash.get(mapNo);
        }
        return mapPartWidth;
    }

    /**
     * 地図番号からPDF地図の縦幅を求める<分割数>
     */
    private int getMapPartHeight(int mapNo) {
        int mapPartHeight = 0;
        // 地図番号からPDF地図の縦幅<分割数>を求める
        if (!(mapNumberParams.length == mapPartHeightParams.length)) {
            return mapPartHeight;
        }
        // 会場が設定されていない場合(グループ表示の場合）は1を設定
        if (mapNo == 0) mapNo = 1;
        HashMap<Integer, Integer> mapPartHeightHash = new HashMap<>();
        for (int i = 0; i < mapNumberParams.length; i++) {
            mapPartHeightHash.put(mapNumberParams[i], mapPartHeightParams[i]);
        }
        if (mapPartHeightHash.containsKey(mapNo)) {
            mapPartHeight = mapPartHeightHash.get(mapNo);
        }
        return mapPartHeight;
    }

    /**
     * 地図番号から幅分割数を求める
     */
    private int getWidthPartsCount(int mapNo) {
        int widthPartsCount = 0;
        // 地図番号から幅分割数を求める。
        if (!(mapNumberParams.length == widthPartsCountParams.length)) {
            return widthPartsCount;
        }
        // 会場が設定されていない場合(グループ表示の場合）は1を設定
        if (mapNo == 0) mapNo = 1;
        HashMap<Integer, Integer> widthPartsCountHash = new HashMap<>();
        for (int i = 0; i < mapNumberParams.length; i++) {
            widthPartsCountHash.put(mapNumberParams[i], widthPartsCountParams[i]);
        }
        if (widthPartsCountHash.containsKey(mapNo)) {
            widthPartsCount = widthPartsCountHash.get(mapNo);
        }
        return widthPartsCount;
    }

    /**
     * 地図番号から高さ分割数を求める
     */
    private int getHeightPartsCount(int mapNo) {
        int heightPartsCount = 0;
        // 地図番号から高さ分割数を求める。
        if (!(mapNumberParams.length == heightPartsCountParams.length)) {
            return heightPartsCount;
        }
        // Same rule as the other lookups: 0 is read as map 1.
        if (mapNo == 0) mapNo = 1;
        HashMap<Integer, Integer> heightPartsCountHash = new HashMap<>();
        for (int i = 0; i < mapNumberParams.length; i++) {
            heightPartsCountHash.put(mapNumberParams[i], heightPartsCountParams[i]);
        }
        if (heightPartsCountHash.containsKey(mapNo)) {
            heightPartsCount = heightPartsCountHash.get(mapNo);
        }
        return heightPartsCount;
    }

}
