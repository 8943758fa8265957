package com.module.zjz.bean;

import java.io.Serializable;

/**
 * One ID-photo size preset, as read from the preset JSON.
 */
public class ZjzItemBean implements Serializable {
    public String p_name;
    /**
     * Pixel size, width x height, e.g. "295x413".
     */
    public String p_pix;
    /**
     * Printed size in mm, e.g. "25x35".
     */
    public String p_print;
    public int p_resolution;
    public int p_size_max;
    public String p_format;
    public String p_info;
    /**
     * Background colour ids, e.g. "1,2,3".
     */
    public String p_colors;

    /**
     * Pixel width from p_pix.
     */
    public int getWith() {
        return pixPart(0);
    }

    /**
     * Pixel height from p_pix.
     */
    public int getHeight() {
        return pixPart(1);
    }

    private int pixPart(int index) {
        if (p_pix == null) {
            return 0;
        }
        String[] parts = p_pix.toLowerCase().split("[x*×]");
        if (parts.length <= index) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
