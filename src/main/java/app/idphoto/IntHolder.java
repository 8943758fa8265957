package app.idphoto;

/**
 * 构造时接收一个 int 参数，但不保存该值
 */
public class IntHolder {

    /**
     * 构造函数
     * @param value 未使用的参数
     */
    public IntHolder(int value) {
    }
}
