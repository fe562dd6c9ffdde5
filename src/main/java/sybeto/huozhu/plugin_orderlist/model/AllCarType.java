/*
 * Looks up truck type names in the assets file AllCar.json. Gson parses the file and the result is
 * cached in the static field list, which the lookups fill on first use while it is empty.
 * getCarTypeTitles builds an eight-entry title array from fixed list positions, and getMainCurrent
 * later searches that array, so getCarTypeTitles must run first. Type2Position and convert
 * translate between type id strings and positions in that title array, and getImageResV3 maps an
 * id to an image resource.
 */
package sybeto.huozhu.plugin_orderlist.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sybeto.huozhu.core.lib.citypicker.model.City;
import sybeto.huozhu.core.utils.StringUtils;

/**
 * 车型
 */
public class AllCarType implements Serializable {

    private String id;
    private String name;


    /**
     * Shared cache; while it is empty, every lookup tries to parse the asset again.
     */
    public static List<AllCarType> list = new ArrayList<>();

    /**
     * Set only by getCarTypeTitles; getMainCurrent throws NullPointerException if it was never
     * set.
     */
    private static String[] carTypeTitles;

    public static String[] getCarTypeTitles(Context context) {
        list = getList(context);
        // Picks list positions 0, 1, 17, 15, 16, 2 and 3 in that order, so the parsed list needs
        // at least 18 entries; the eighth title is the fixed large truck label that all other ids
        // fall into.
        carTypeTitles = new String[]{list.get(0).name,
                list.get(1).name,
                list.get(17).name,
                list.get(15).name,
                list.get(16).name,
                list.get(2).name,
                list.get(3).name,
                "大型货车"};

        return carTypeTitles;
    }

    /**
     * 获取详细的车型数据
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static List<AllCarType> getListCarTypeDetail(Context context) throws Exception {
        String json = City.getFromAssets(context, "AllCar.json");
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<AllCarType>>() {
        }.getType());
    }

    public static List<AllCarType> getList(Context context) {
        try {
            // Parses only while the cache is empty; if parsing throws, the trace is printed and
            // the current, possibly empty, list is returned.
            if (list.size() == 0)
                list = getListCarTypeDetail(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 简单获取车型信息
     *
     * @param context
     * @param id
     * @return
     */
    public static String getNameByIdSimple(Context context, String id) {
        // Any comma-separated id list counts as the large truck group without parsing.
        if (id.contains(",")) {
            return "大型货车";
        }
        int cartype = 1;
        try {
            cartype = Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
            return "车型";
        }
        // Ids of 5 and above other than 16, 17 and 18 collapse into the large truck group, so "7"
        // returns it while "16" and "2" go to the full name lookup.
        if (cartype >= 5
                && cartype != 16
                && cartype != 17
                && cartype != 18) {
            return "大型货车";
        } else {
            return getNameById(context, id);
        }
    }

    /**
     * 通过车型id获取车型名字
     *
     * @param id
     * @return
     */
    public static String getNameById(Context context, String id) {
        try {
            if (StringUtils.isEmpty(id)) {
                return "";
            }
            String type = "";
            //有多个车型属性
            if (id.contains(",")) {
                String[] ids = id.split(",");
                if (list.size() == 0) {
                    list = getListCarTypeDetail(context);
                }
                StringBuilder typeBuilder = new StringBuilder();
                // Names are appended with a trailing space and unknown ids are skipped, so "1,99"
                // gives the name for id 1 followed by one space.
                for (String id1 : ids) {
                    for (int j = 0; j < list.size(); j++) {
                        if (id1.equals(list.get(j).id)) {
                            typeBuilder.append(list.get(j).name).append(" ");
                        }
                    }
                }
                type = typeBuilder.toString();
            }
            //只有单个车型属性
            else {
                if (list.size() == 0) {
                    list = getListCarTypeDetail(context);
                }
                // The loop does not stop at a match, so if ids repeat the last matching entry
                // wins; no match leaves the empty string.
                for (int j = 0; j < list.size(); j++) {
                    if (id.equals(list.get(j).id)) {
                        type = list.get(j).name;
                    }
                }
            }
            return type;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 根据大车型名称获取相应的数组下标
     *
     * @param carName
     * @return
     */
    public static int getMainCurrent(String carName) {
        for (int j = 0; j < carTypeTitles.length; j++) {
            if (carTypeTitles[j].equals(carName)) {
                return j;
            }
        }
        return 0;
    }

    /**
     * 根据车型获取车型在列表中的序号
     *
     * @param context
     * @param type
     * @return
     */
    public static int getIndexByName(Context context, String type) {

        try {
            if (list.size() == 0) {
                list = getListCarTypeDetail(context);
            }
            // Returns the first position whose name matches; a missing name or a parse failure
            // both give 0.
            for (int i = 0; i < list.size(); i++) {
                if (type.equals(list.get(i).name)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 通过订单车型获取大车型在title中位置
     *
     * @param type
     * @return
     */
    public static int Type2Position(String type) {
        // Ids not listed here, null included, land on position 7, the fixed large truck title.
        if ("1".equals(type)) {
            return 0;
        } else if ("2".equals(type)) {
            return 1;
        } else if ("18".equals(type)) {
            return 2;
        } else if ("16".equals(type)) {
            return 3;
        } else if ("17".equals(type)) {
            return 4;
        } else if ("3".equals(type)) {
            return 5;
        } else if ("4".equals(type)) {
            return 6;
        } else {
            return 7;
        }
    }

    /**
     * Reverses Type2Position for positions 0 through 6, for example convert(Type2Position("16"))
     * is convert(3), which is 16; position 7 gives 5, the lowest id that getNameByIdSimple groups
     * as large truck, and 0 or unknown positions give 1.
     */
    public static int convert(int p) {
        switch (p) {
            case 1:
                return 2;
            case 2:
                return 18;
            case 3:
                return 16;
            case 4:
                return 17;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            default:
                return 1;
        }
    }

    public static int getImageResV3(String type) {
        int defrid = 2131165571;
        // A switch on a String throws NullPointerException for null; ids outside the seven cases
        // keep the default resource.
        switch (type) {
            case "1":
                defrid = 2131165564;
                break;
            case "2":
                defrid = 2131165568;
                break;
            case "18":
                defrid = 2131165567;
                break;
            case "4":
                defrid = 2131165570;
                break;
            case "3":
                defrid = 2131165569;
                break;
            case "16":
                defrid = 2131165565;
                break;
            case "17":
                defrid = 2131165566;
                break;
            default:
                break;
        }

        return defrid;
    }

}
