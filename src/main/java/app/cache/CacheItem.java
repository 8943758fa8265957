/*
 * Plain mutable holder for a keyed cached text with its expiry time and code.
 */
package app.cache;

public class CacheItem {
    public String key;
    public String text;
    public long expireTime;
    public int code;

    public CacheItem(String key) {
        this.key = key;
    }
}
