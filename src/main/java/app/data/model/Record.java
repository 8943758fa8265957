/*
 * Mutable record whose constructor sets only the name; other fields keep their defaults.
 */
package app.data.model;

public class Record {
    public int level;
    public String name;
    public long timestamp; // 时间戳
    public String tag; // 标记

    public Record(String name) {
        this.name = name;
    }
}
