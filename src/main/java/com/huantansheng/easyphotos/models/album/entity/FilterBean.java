package com.huantansheng.easyphotos.models.album.entity;

import android.content.Context;

import com.prilaria.cam.scanner.light.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the batch filter list. The position in getData is the filterMode that
 * BatchImageProcessor applies: 0 original, 1 enhance, 2 black and white, 3 enhance colour,
 * 4 ink saving, 5 brighten, 6 grayscale.
 */
public class FilterBean {

    public int id;
    public String name;

    public FilterBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static List<FilterBean> getData(Context context) {
        int[] names = {
                R.string.image_list_color_original,
                R.string.image_list_color_zengqiang,
                R.string.image_list_color_heibai,
                R.string.image_list_color_zengqiang_color,
                R.string.image_list_color_shengmo,
                R.string.image_list_color_zengliang,
                R.string.image_list_color_huidu,
        };
        List<FilterBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new FilterBean(i, context.getString(names[i])));
        }
        return list;
    }
}
