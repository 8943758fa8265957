package app.data.model;

// 定义了 ValueData 类，用于存储值、状态码及到期时间
public class ValueData {
    // 值，初始为 null
    public String value = null;

    // 状态码
    public int code;

    // 到期时间，当前时间加上一天的毫秒数
    public long expiresAt;

    // 构造方法，接收一个值和状态码
    public ValueData(String value, int code) {
        // 设置值
        this.value = value;

        // 设置状态码
        this.code = code;

        // 设置到期时间为当前时间加上一天的毫秒数
        expiresAt = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
    }

    // 重写 toString() 方法，返回值数据的字符串表示形式
    @Override
    public String toString() {
        // 使用 StringBuilder 构造字符串
        StringBuilder sb = new StringBuilder();

        // 添加值，使用单引号括起来
        sb.append("ValueData{");
        // A null value prints as value='null', the same as the text "null". The "expired" field
        // shows expiresAt, an absolute time in milliseconds, not a flag.
        sb.append("value='").append(value).append('\'');

        // 添加状态码
        sb.append(", code=").append(code);

        // 添加到期时间
        sb.append(", expired=").append(expiresAt);

        // 添加右花括号
        sb.append('}');

        // 返回字符串
        return sb.toString();
    }
}
